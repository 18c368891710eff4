package com.solterio.ashape;

import com.solterio.ashape.shapes.RootAShape;

/**
 * Creates and configures attributed shapes.
 */
public final class AShapeUtil
{
    private AShapeUtil()
    {
    }

    /**
     * @param name the name of the shape.
     * @return the shape shown where activity views do not fit.
     */
    public static RootAShape createDefaultNoFitShape(String name)
    {
        return new RootAShape(name);
    }
}
