package com.solterio.ashape;

import com.solterio.ashape.shapes.AShape;

/**
 * Immutable class returning <code>true</code> to visibility queries.
 */
final class AlwaysTrueVisibility implements Visibility {
    /**
     * Always <code>true</code>.
     *
     * @param shape not used
     * @return Always <code>true</code>
     */
    @Override
    public final boolean getVisiblity(AShape shape) {
        // The shape is ignored, so a null shape is accepted as well.
        return true;
    }
}
