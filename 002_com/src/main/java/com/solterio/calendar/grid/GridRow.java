package com.solterio.calendar.grid;

import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.filter.Filter;

/**
 * A row (or column) of a grid. It covers a date range and, once laid out, a pixel span along the
 * axis of its dimension.
 */
public class GridRow
{
    private final ImmutableDateRange dateRange;
    private final Filter filter;
    private GridRow[] gridRows = null;

    private int start = 0;
    private int size = 0;

    public GridRow(ImmutableDateRange dateRange)
    {
        this(dateRange, null);
    }

    /**
     * @param filter what the row shows of what falls in its date range (e.g. a
     * <code>CategoryFilter</code> for a category sub row), or <code>null</code> for all.
     */
    public GridRow(ImmutableDateRange dateRange, Filter filter)
    {
        this.dateRange = dateRange;
        this.filter = filter;
    }

    public Filter getFilter()
    {
        return filter;
    }

    /**
     * @return the sub rows that split this row across, or <code>null</code> if it has none.
     */
    public GridRow[] getGridRows()
    {
        return gridRows;
    }

    public void setGridRows(GridRow[] gridRows)
    {
        this.gridRows = gridRows;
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
     * Sets the pixel span and splits it evenly over the sub rows. Called by the layout of the grid.
     */
    public void setBounds(int start, int size)
    {
        this.start = start;
        this.size = size;
        for(int i = 0; gridRows != null && i < gridRows.length; i++)
        {
            int s = start + size * i / gridRows.length;
            gridRows[i].setBounds(s, start + size * (i + 1) / gridRows.length - s);
        }
    }
}
