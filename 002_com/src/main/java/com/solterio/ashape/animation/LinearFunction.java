package com.solterio.ashape.animation;

/**
 * Function that returns the position unchanged.
 */
public class LinearFunction implements Function {

    /**
     * Transforms the specified <code>position</code> using the that function.
     *
     * @param position The position. Un-transformed.
     * @return The transformed position.
     */
    @Override
    public final double f(double position) {
        return position;
    }

    @Override
    public final double[] solve(double v, Double min, Double max) {
        // Outside a limit this returns null rather than an empty array.
        if (min != null && min.doubleValue() > v) return null;
        if (max != null && max.doubleValue() < v) return null;
        return new double[]{v};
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
        // The class has no state, so any two instances are equal.
        return o instanceof LinearFunction;
    }
}
