/*
 * Encodes an Arc2D.Float as a call to its seven-argument constructor. The double results of the
 * getters are narrowed to Float to fit the float parameters, and the arc type is passed as an
 * Integer.
 */
package com.solterio.util.io;

import java.awt.geom.Arc2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class ArcFloatPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		Arc2D.Float arc = (Arc2D.Float) oldInstance;
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{new Float(arc.getX()), new Float(arc.getY()), new Float(arc.getWidth()), new Float(arc.getHeight()), new Float(arc.getAngleStart()), new Float(arc.getAngleExtent()), new Integer(arc.getArcType())});
	}
}
