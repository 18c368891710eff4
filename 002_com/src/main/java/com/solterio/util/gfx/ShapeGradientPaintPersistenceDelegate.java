/*
 * Writes a ShapeGradientPaint for java.beans encoding as a constructor call, so no setters are
 * needed: angle-mode paints by colors, angle, length, alignment and cyclic flag, all others by two
 * points with their colors.
 */
package com.solterio.util.gfx;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/**
 * Writes a {@link ShapeGradientPaint} through the constructor of its mode.
 */
final class ShapeGradientPaintPersistenceDelegate extends PersistenceDelegate {
    protected Expression instantiate(Object oldInstance, Encoder out) {
        ShapeGradientPaint p = (ShapeGradientPaint)oldInstance;

        // The argument order of each Expression must match a constructor of the paint's class,
        // since the encoder replays it through "new".
        if (p.getMode() == ShapeGradientPaint.MODE_ANGLE) {
            return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {p.getColor1(), p.getColor2(), p.getAngle(), p.getLength(), p.getAlignment(), p.isCyclic()});
        } else {
            return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {p.getX1(), p.getY1(), p.getColor1(), p.getX2(), p.getY2(), p.getColor2(), p.isCyclic()});
        }
    }
}
