package com.solterio.calendar.grid;

/**
 * The line providers of the two dimensions of a grid, and of the sub rows.
 */
public class GridLineSpecification
{
    private final GridLineProvider primaryProvider;
    private final GridLineProvider secondaryProvider;
    private final GridLineProvider subRowProvider;

    public GridLineSpecification(GridLineProvider primaryProvider, GridLineProvider secondaryProvider)
    {
        this(primaryProvider, secondaryProvider, null);
    }

    /**
     * @param primaryProvider lines of the primary dimension, or <code>null</code> for none.
     * @param secondaryProvider lines of the secondary dimension, or <code>null</code> for none.
     * @param subRowProvider lines between sub rows, or <code>null</code> for none.
     */
    public GridLineSpecification(GridLineProvider primaryProvider, GridLineProvider secondaryProvider, GridLineProvider subRowProvider)
    {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.subRowProvider = subRowProvider;
    }

    public GridLineProvider getPrimaryDimensionProvider()
    {
        return primaryProvider;
    }

    public GridLineProvider getSecondaryDimensionProvider()
    {
        return secondaryProvider;
    }
}
