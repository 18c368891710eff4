/*
 * Interpolates between two ShapeGradientPaints of the same mode and cyclic setting, building a new
 * paint per frame. Both colors blend through GfxUtil.getCrossColor; the geometry blends either as
 * angle, length and alignment or as four coordinates, depending on the start paint's mode. The
 * constructor's compatibility check makes the two paints share mode and cyclic flag, and in
 * coordinate mode coordinate classes, so createObject can read those from the start paint alone.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.beans.DefaultPersistenceDelegate;

/**
 * Animates an {@link ShapeGradientPaint}.
 *
 */
public class ShapeGradientPaintAnimation extends AbstractAnimation {

    static {
        // Registers a java.beans persistence delegate that rebuilds the object through the
        // three-argument constructor from the startPaint, endPaint and frameCount properties.
        IOUtil.setDelegate(ShapeGradientPaintAnimation.class, new DefaultPersistenceDelegate(new String[]{"startPaint", "endPaint", "frameCount"}));
    }
    
    private final transient ShapeGradientPaint startPaint;
    private final transient ShapeGradientPaint endPaint;

    public ShapeGradientPaintAnimation(ShapeGradientPaint startPaint, ShapeGradientPaint endPaint) {
        this(startPaint, endPaint, 0);
    }

    public ShapeGradientPaintAnimation(ShapeGradientPaint startPaint, ShapeGradientPaint endPaint, int frameCount) {
        super(frameCount, false);

        assertCompatible(startPaint, endPaint);

        this.startPaint = startPaint;
        this.endPaint = endPaint;
    }

    protected Object createObject(float p) {
        Color color1 = GfxUtil.getCrossColor(startPaint.getColor1(), endPaint.getColor1(), p);
        Color color2 = GfxUtil.getCrossColor(startPaint.getColor2(), endPaint.getColor2(), p);

        // Mode 0 is defined by angle, length and alignment; otherwise by coordinates
        if (startPaint.getMode() == ShapeGradientPaint.MODE_ANGLE) {
            // Angle, length and alignment are each a straight blend, start + (end - start) * p;
            // e.g. angle 0 to 90 at p 0.25 gives 22.5.
            return new ShapeGradientPaint(color1, color2,
                    ((endPaint.getAngle() - startPaint.getAngle()) * p) + startPaint.getAngle(),
                    (((endPaint.getLength() - startPaint.getLength()) * p) + startPaint.getLength()),
                    (((endPaint.getAlignment() - startPaint.getAlignment()) * p) + startPaint.getAlignment()),
                    startPaint.isCyclic());
        } else {
            // Any mode other than MODE_ANGLE lands here, with each coordinate blended by
            // AtUtil.getCrossValue.
            return new ShapeGradientPaint(
                    AtUtil.getCrossValue(startPaint.getX1(), endPaint.getX1(), p),
                    AtUtil.getCrossValue(startPaint.getY1(), endPaint.getY1(), p),
                    color1,
                    AtUtil.getCrossValue(startPaint.getX2(), endPaint.getX2(), p),
                    AtUtil.getCrossValue(startPaint.getY2(), endPaint.getY2(), p),
                    color2,
                    startPaint.isCyclic());
        }
    }

    protected void assertCompatible(ShapeGradientPaint startPaint, ShapeGradientPaint endPaint) {
        // Mixing modes or cyclic flags is refused because createObject takes both from the start
        // paint only.
        if (startPaint.getMode() != endPaint.getMode() || startPaint.isCyclic() != endPaint.isCyclic())
            throw new IllegalArgumentException("ShapeGradientPaints not compatible.");
        // Coordinate classes are compared only in MODE_COORD, since angle mode builds its paint
        // without them.
        if (startPaint.getMode() == ShapeGradientPaint.MODE_COORD) {
            if (!(startPaint.getX1().getClass().equals(endPaint.getX1().getClass())
                    && startPaint.getX2().getClass().equals(endPaint.getX2().getClass())
                    && startPaint.getY1().getClass().equals(endPaint.getY1().getClass())
                    && startPaint.getY2().getClass().equals(endPaint.getY2().getClass())))
                throw new IllegalArgumentException("ShapeGradientPaints not compatible!");
        }
    }

    public ShapeGradientPaint getStartPaint() {
        return startPaint;
    }

    public ShapeGradientPaint getEndPaint() {
        return endPaint;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShapeGradientPaintAnimation)) return false;

        ShapeGradientPaintAnimation that = (ShapeGradientPaintAnimation) o;

        return super.equals(o)
                && MigUtil.equals(startPaint, that.startPaint)
                && MigUtil.equals(endPaint, that.endPaint);
    }

}
