package com.solterio.calendar.grid;

import com.solterio.calendar.activity.Activity;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.filter.Filter;

import java.util.ArrayList;

/**
 * A row (or column) of a grid. It covers a date range and, once laid out, a pixel span along the
 * axis of its dimension.
 */
public class GridRow
{
    private final ImmutableDateRange dateRange;
    private final Filter filter;
    private GridRow[] gridRows = null;
    private int level = 0;
    private boolean folded = false;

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
     * @return if the row shows the activity: its filter accepts it, or it has none.
     */
    public boolean accept(Activity activity)
    {
        return filter == null || filter.accept(activity);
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
        setLevel(level);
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

    private void setLevel(int level)
    {
        this.level = level;
        for(int i = 0; gridRows != null && i < gridRows.length; i++)
            gridRows[i].setLevel(level + 1);
    }

    /**
     * @return how deep the row lies below the row that has it as a sub row, 0 for a row of the
     * grid itself and 1 for its sub rows.
     */
    public int getLevel()
    {
        return level;
    }

    public boolean isLeaf()
    {
        return gridRows == null || gridRows.length == 0;
    }

    public boolean isFolded()
    {
        return folded;
    }

    /**
     * @param folded if the sub rows are hidden.
     */
    public void setFolded(boolean folded)
    {
        this.folded = folded;
    }

    /**
     * @return the sub rows and, after each, its own sub rows deep, unless it is folded; an empty
     * array if there are none.
     */
    public GridRow[] getGridRowsDeep()
    {
        ArrayList list = new ArrayList();
        addGridRowsDeep(list);
        return (GridRow[])list.toArray(new GridRow[list.size()]);
    }

    private void addGridRowsDeep(ArrayList list)
    {
        for(int i = 0; !folded && gridRows != null && i < gridRows.length; i++)
        {
            list.add(gridRows[i]);
            gridRows[i].addGridRowsDeep(list);
        }
    }

    /**
     * @return the lines at the edges of the deep sub rows, one more than there are sub rows; line
     * <code>i</code> lies at the start of sub row <code>i</code>. They have no thickness.
     */
    public GridLine[] getGridLines()
    {
        GridRow[] deep = getGridRowsDeep();
        GridLine[] lines = new GridLine[deep.length + 1];
        for(int i = 0; i < lines.length; i++)
            lines[i] = new GridLine(deep, i, 0, null, null, null);
        return lines;
    }
}
