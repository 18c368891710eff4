package com.solterio.calendar.grid;

import com.solterio.util.dates.ImmutableDateRange;

/**
 * A row (or column) of a grid. It covers a date range and, once laid out, a pixel span along the
 * axis of its dimension.
 */
public class GridRow
{
    private final ImmutableDateRange dateRange;

    private int start = 0;
    private int size = 0;

    public GridRow(ImmutableDateRange dateRange)
    {
        this.dateRange = dateRange;
    }

    public ImmutableDateRange getDateRange()
    {
        return dateRange;
    }

    /**
     * @return the first pixel of the row along the axis of its dimension.
     */
    public int getStart()
    {
        return start;
    }

    public int getSize()
    {
        return size;
    }

    /**
     * @return the pixel just after the row, <code>getStart() + getSize()</code>.
     */
    public int getEnd()
    {
        return start + size;
    }

    /**
     * Sets the pixel span. Called by the layout of the grid.
     */
    public void setBounds(int start, int size)
    {
        this.start = start;
        this.size = size;
    }
}
