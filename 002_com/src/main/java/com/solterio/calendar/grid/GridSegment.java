package com.solterio.calendar.grid;

import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.repetition.Repetition;

/**
 * The size of the rows of a grid dimension that a repetition selects by their index.
 */
public class GridSegment
{
    private final Repetition rows;
    private final SizeSpec size;

    /**
     * @param rows selects the row indexes.
     * @param size the size of each selected row.
     */
    public GridSegment(Repetition rows, SizeSpec size)
    {
        this.rows = rows;
        this.size = size;
    }

    public Repetition getRows()
    {
        return rows;
    }

    public SizeSpec getSize()
    {
        return size;
    }
}
