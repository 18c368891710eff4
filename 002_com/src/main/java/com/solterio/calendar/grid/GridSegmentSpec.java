package com.solterio.calendar.grid;

import com.solterio.util.gfx.geometry.SizeSpec;

/**
 * The segments of one grid dimension for a known number of rows.
 */
public class GridSegmentSpec
{
    private final GridSegment[] segments;
    private final int cellCount;

    /**
     * @param segments the segments, the first that selects a row decides its size.
     * @param cellCount the number of rows in the dimension.
     */
    public GridSegmentSpec(GridSegment[] segments, int cellCount)
    {
        this.segments = segments;
        this.cellCount = cellCount;
    }

    public int getCellCount()
    {
        return cellCount;
    }

    /**
     * @param index the row index.
     * @return the size of the first segment that selects the row, or <code>null</code>.
     */
    public SizeSpec getSizeSpec(int index)
    {
        for(int i = 0; i < segments.length; i++)
        {
            if(segments[i].getRows().appliesTo(index, cellCount))
                return segments[i].getSize();
        }
        return null;
    }
}
