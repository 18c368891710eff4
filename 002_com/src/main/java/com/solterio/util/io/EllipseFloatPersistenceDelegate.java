/*
 * Encodes an Ellipse2D.Float as a constructor call with its x, y, width and height, each narrowed
 * from double to Float to fit the float constructor.
 */
package com.solterio.util.io;

import java.awt.geom.Ellipse2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class EllipseFloatPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		Ellipse2D.Float el = (Ellipse2D.Float) oldInstance;
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{new Float(el.getX()), new Float(el.getY()), new Float(el.getWidth()), new Float(el.getHeight())});
	}
}
