/*
 * Encodes a RoundRectangle2D.Float as a constructor call with x, y, width, height and both arc
 * sizes, each narrowed from double to Float to fit the float constructor.
 */
package com.solterio.util.io;

import java.awt.geom.RoundRectangle2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class RoundRectFloatPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		RoundRectangle2D.Float rr = (RoundRectangle2D.Float) oldInstance;
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{new Float(rr.getX()), new Float(rr.getY()), new Float(rr.getWidth()), new Float(rr.getHeight()), new Float(rr.getArcWidth()), new Float(rr.getArcHeight())});
	}
}
