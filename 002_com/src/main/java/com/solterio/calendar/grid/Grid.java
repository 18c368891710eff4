package com.solterio.calendar.grid;

/**
 * A grid of cells in two dimensions. Dimension 0 is the primary dimension and 1 the secondary.
 */
public interface Grid
{
    /**
     * @param dimension 0 for the primary and 1 for the secondary dimension.
     * @return the number of cells along the dimension.
     */
    public int getCellCount(int dimension);

    /**
     * @param dimension 0 for the primary and 1 for the secondary dimension.
     * @return the rows (or columns) of the dimension, in pixel order.
     */
    public GridRow[] getGridRows(int dimension);

    /**
     * @param dimension 0 for the primary and 1 for the secondary dimension.
     * @return the lines between the rows of the dimension. Never <code>null</code>.
     */
    public GridLine[] getGridLines(int dimension);
}
