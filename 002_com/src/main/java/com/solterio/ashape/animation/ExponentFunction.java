/*
 * Maps a position through a power curve and inverts it, returning the root only when it lies
 * within the optional bounds; instances are treated as immutable, so cloning returns the same
 * object.
 */
package com.solterio.ashape.animation;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * Function that transforms using:
 * <pre>
 *     retval = val^exponent
 * </pre>
 */
public class ExponentFunction implements Function {
    /**
     * Shared zero-length result for solve when the root lies outside the bounds; a zero-length
     * array has no elements to change, so one instance serves every call.
     */
    private static final double[] EMPTY = new double[0];
    private final transient double exponent;

    static {
        IOUtil.setDelegate(ExponentFunction.class, new DefaultPersistenceDelegate(new String[]{"exponent"}));
    }

    public ExponentFunction(double exponent) {
        this.exponent = exponent;
    }

    /**
     * Transforms the specified <code>position</code> using the that function
     *
     * @param position The position. Un-transformed.
     * @return The transformed position.
     */
    @Override
    public final double f(double position) {
        return Math.pow(position, exponent);
    }

    @Override
    public final double[] solve(double v, Double min, Double max) {
        // Inverts f: for exponent 2 and v 0.25 this gives 0.5. Only this one root is returned.
        double inv = Math.pow(v, 1 / exponent);
        // A null limit is not checked.
        if (min != null && min.doubleValue() > inv || max != null && max.doubleValue() < inv) {
            return EMPTY;
        }
        return new double[]{inv};
    }

    public double getExponent() {
        return exponent;
    }

    @Override
    public boolean isSolvable() {
        return true;
    }

    @Override
    public Function cloneFunction() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExponentFunction)) return false;
        final ExponentFunction function = (ExponentFunction) o;
        // Exact double comparison, so exponents must match bit for bit apart from the sign of
        // zero.
        return exponent == function.exponent;
    }
}
