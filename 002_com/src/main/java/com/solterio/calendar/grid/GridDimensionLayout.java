package com.solterio.calendar.grid;

/**
 * Sizes the rows of one grid dimension.
 */
public interface GridDimensionLayout
{
    /**
     * @return the sum of the preferred row sizes.
     */
    public int getPreferredSize();

    /**
     * Sets the pixel span of each row so that they follow each other from 0.
     * @param rows the rows of the dimension.
     * @param available the pixels available.
     */
    public void layout(GridRow[] rows, int available);
}
