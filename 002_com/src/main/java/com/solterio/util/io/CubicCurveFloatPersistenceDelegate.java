/*
 * Encodes a CubicCurve2D.Float as a constructor call that takes both end points and both control
 * points in constructor order. Each double getter result is narrowed to Float to match the float
 * parameters.
 */
package com.solterio.util.io;

import java.awt.geom.CubicCurve2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class CubicCurveFloatPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		CubicCurve2D.Float cc = (CubicCurve2D.Float) oldInstance;
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{new Float(cc.getX1()), new Float(cc.getY1()), new Float(cc.getCtrlX1()), new Float(cc.getCtrlY1()), new Float(cc.getCtrlX2()), new Float(cc.getCtrlY2()), new Float(cc.getX2()), new Float(cc.getY2())});
	}
}
