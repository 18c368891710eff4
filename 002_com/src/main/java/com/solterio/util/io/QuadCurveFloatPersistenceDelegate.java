/*
 * Encodes a QuadCurve2D.Float as a constructor call with its start, control and end points, each
 * coordinate narrowed from double to Float to match the float parameters.
 */
package com.solterio.util.io;

import java.awt.geom.QuadCurve2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class QuadCurveFloatPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		QuadCurve2D.Float qc = (QuadCurve2D.Float) oldInstance;
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{new Float(qc.getX1()), new Float(qc.getY1()), new Float(qc.getCtrlX()), new Float(qc.getCtrlY()), new Float(qc.getX2()), new Float(qc.getY2())});
	}
}
