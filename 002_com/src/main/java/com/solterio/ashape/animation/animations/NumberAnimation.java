/*
 * Interpolates between two numbers of the same boxed type, Float, Double, Integer or Long,
 * returning each frame in that type. Blending is done in double precision through
 * GfxUtil.getCrossDouble and converted back afterwards, with whole-number types rounded. Type
 * checks happen once in the constructor, so createObject can rely on startValue's class.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * Animates between to {@link Number} values (Long, Integer, Float or Double). The result will alwys have the same type as the startValue.
 *
 */
public class NumberAnimation extends AbstractAnimation {
    static {
        IOUtil.setDelegate(NumberAnimation.class, new DefaultPersistenceDelegate(new String[]{"startValue", "endValue", "frameCount"}));
    }

    private final transient Number startValue;
    private final transient Number endValue;

    public NumberAnimation(Number startValue, Number endValue) {
        this(startValue, endValue, 0);
    }

    public NumberAnimation(Number startValue, Number endValue, int frameCount) {
        super(frameCount, false);

        assertCompatible(startValue, endValue);

        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    protected Object createObject(float progress) {
        double result = GfxUtil.getCrossDouble(startValue.doubleValue(), endValue.doubleValue(), progress);
        // The start value's class decides the result type; the constructor guarantees the end
        // value has the same class.
        if (startValue instanceof Float)
            return new Float(result);
        if (startValue instanceof Double)
            return new Double(result);
        // Whole types round by adding 0.5 and then truncating, e.g. 1 to 4 at progress 0.5 gives
        // 2.5 + 0.5 = 3.
        if (startValue instanceof Integer)
            return new Integer((int)(result + 0.5));
        return new Long((long)(result + 0.5));
    }

    protected void assertCompatible(Number startValue, Number endValue) {
        if (!startValue.getClass().equals(endValue.getClass()))
            throw new IllegalArgumentException("AtRefRangeValues are not of same class type!");
        // Any other Number type, such as Short, is refused because createObject would otherwise
        // send it down the Long branch.
        if (startValue instanceof Float || startValue instanceof Double || startValue instanceof Integer || startValue instanceof Long) {
            return;
        }
        throw new IllegalArgumentException("Unsupported type: " + startValue.getClass());
    }

    public Number getStartValue() {
        return startValue;
    }

    public Number getEndValue() {
        return endValue;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NumberAnimation)) return false;

        NumberAnimation that = (NumberAnimation) o;

        return super.equals(o) && MigUtil.equals(startValue, that.startValue) && MigUtil.equals(endValue, that.endValue);
    }
}
