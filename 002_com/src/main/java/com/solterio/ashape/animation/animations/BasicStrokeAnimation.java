/*
 * Interpolates between two BasicStroke values, returning a new stroke per frame whose width, miter
 * limit, dash phase and dash lengths blend linearly with progress. Line join and end cap are
 * copied from one end because they are discrete constants. The constructor accepts only strokes
 * whose dash arrays are both null or of equal length, which lets createObject pair the dashes
 * index by index.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.BasicStroke;
import java.beans.DefaultPersistenceDelegate;

/**
 * Animates an {@link BasicStroke}.
 *
 */
public class BasicStrokeAnimation extends AbstractAnimation {

    static {
        IOUtil.setDelegate(BasicStrokeAnimation.class, new DefaultPersistenceDelegate(new String[]{"startValue", "endValue", "frameCount"}));
    }

    private final transient BasicStroke startValue;
    private final transient BasicStroke endValue;

    public BasicStrokeAnimation(BasicStroke startValue, BasicStroke endValue) {
        this(startValue, endValue, 0);
    }

    public BasicStrokeAnimation(BasicStroke startValue, BasicStroke endValue, int frameCount) {
        super(frameCount, false);

        assertCompatible(startValue, endValue);

        this.startValue = startValue;
        this.endValue = endValue;
    }

    protected Object createObject(float p) {
        // The start stroke supplies join and cap for every frame below 0.9999, so they switch to
        // the end's only at the last step.
        BasicStroke discreteSource = p < 0.9999f ? startValue : endValue;

        float lineWidth = GfxUtil.getCrossFloat(startValue.getLineWidth(), endValue.getLineWidth(), p);
        float miterLimit = GfxUtil.getCrossFloat(startValue.getMiterLimit(), endValue.getMiterLimit(), p);
        float dashPhase = GfxUtil.getCrossFloat(startValue.getDashPhase(), endValue.getDashPhase(), p);
        int lineJoin = discreteSource.getLineJoin();
        int endCap = discreteSource.getEndCap();

        // The blended dash lengths are written into the array returned by the start stroke and
        // handed to the new stroke; when it is non-null the end array is too, with the same
        // length, as the constructor checks.
        float[] dashes = startValue.getDashArray();

        if (dashes != null) {
            float[] dashesE = endValue.getDashArray();
            for (int i = 0; i < dashesE.length; i++) {
                dashes[i] = GfxUtil.getCrossFloat(dashes[i], dashesE[i], p);
            }
        }

        return new BasicStroke(lineWidth, endCap, lineJoin, miterLimit, dashes, dashPhase);
    }

    protected void assertCompatible(BasicStroke startValue, BasicStroke endValue) {
        float[] dashes = startValue.getDashArray();
        float[] dashesE = endValue.getDashArray();

        // Passes when both arrays are the same reference, including both null; lengths 2 and 3, or
        // only one null, throw.
        if ((dashes != dashesE) && (dashes == null || dashesE == null || dashes.length != dashesE.length)) {
            throw new IllegalArgumentException("Dash array length/null missmatch!");
        }
    }

    public BasicStroke getStartValue() {
        return startValue;
    }

    public BasicStroke getEndValue() {
        return endValue;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BasicStrokeAnimation)) return false;

        BasicStrokeAnimation that = (BasicStrokeAnimation) o;

        return super.equals(o) && MigUtil.equals(startValue, that.startValue) && MigUtil.equals(endValue, that.endValue);
    }

}
