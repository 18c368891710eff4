/*
 * Interpolates between two AtRefRangeNumber values through AtUtil.getCrossValue, which builds each
 * frame from the pair and the progress. Both values must be of exactly the same class, or the
 * constructor throws IllegalArgumentException; frames are cached by AbstractAnimation when
 * frameCount is above zero and built on demand otherwise.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * Animates between to {@link AtRefRangeNumber}.
 *
 */
public class AtValueAnimation extends AbstractAnimation {

    static {
        // Registers a java.beans persistence delegate that recreates the object from the
        // startValue, endValue and frameCount properties via the three-argument constructor.
        IOUtil.setDelegate(AtValueAnimation.class, new DefaultPersistenceDelegate(new String[]{"startValue", "endValue", "frameCount"}));
    }
    
    private final transient AtRefRangeNumber startValue;
    private final transient AtRefRangeNumber endValue;

    public AtValueAnimation(AtRefRangeNumber startValue, AtRefRangeNumber endValue) {
        this(startValue, endValue, 0);
    }

    public AtValueAnimation(AtRefRangeNumber startValue, AtRefRangeNumber endValue, int frameCount) {
        super(frameCount, false);

        assertCompatible(startValue, endValue);

        this.startValue = startValue;
        this.endValue = endValue;
    }

    protected Object createObject(float progress) {
        return AtUtil.getCrossValue(startValue, endValue, progress);
    }

    /**
     * Compares runtime classes exactly, so a subclass paired with its parent class is rejected
     * too.
     */
    protected void assertCompatible(AtRefRangeNumber startValue, AtRefRangeNumber endValue) {
        if (!startValue.getClass().equals(endValue.getClass()))
            throw new IllegalArgumentException("AtRefRangeValues are not of same class type!");
    }

    public AtRefRangeNumber getStartValue() {
        return startValue;
    }

    public AtRefRangeNumber getEndValue() {
        return endValue;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AtValueAnimation)) return false;

        AtValueAnimation that = (AtValueAnimation) o;

        return super.equals(o) && MigUtil.equals(startValue, that.startValue) && MigUtil.equals(endValue, that.endValue);
    }
}
