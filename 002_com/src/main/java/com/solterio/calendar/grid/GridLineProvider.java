package com.solterio.calendar.grid;

/**
 * Creates the lines of one dimension of a grid.
 */
public interface GridLineProvider
{
    /**
     * @param rows the rows of the dimension.
     * @return the lines, at most <code>rows.length + 1</code>. Never <code>null</code>.
     */
    public GridLine[] createGridLines(GridRow[] rows);
}
