package com.solterio.ashape;

import com.solterio.ashape.shapes.AShape;

/**
 * Immutable class returning <code>false</code> to visibility queries.
 */
final class AlwaysFalseVisibility implements Visibility {
    /**
     * Always <code>false</code>.
     *
     * @param shape not used
     * @return Always <code>false</code>
     */
    @Override
    public final boolean getVisiblity(AShape shape) {
        // The shape is ignored, so a null shape is accepted as well.
        return false;
    }
}
