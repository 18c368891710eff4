package com.solterio.ashape;

import com.solterio.ashape.shapes.AShape;

import java.io.Serializable;

/**
 * Decides if a shape should be painted or not.
 */
public interface Visibility extends Serializable {

    /** Always false visibility. */
    Visibility FALSE = new AlwaysFalseVisibility();

    /** Always true visibility. */
    Visibility TRUE = new AlwaysTrueVisibility();

    /**
     * Returns the value of visibility of the specified shape.
     *
     * @param shape The shape to analyze
     * @return The visibility
     */
    boolean getVisiblity(AShape shape);
}
