package com.solterio.calendar.header;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.AbstractGrid;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * A header on one side of a date area. It has one slot per row (west, east) or column (north,
 * south) of the area's date grid and one header row per size, stacked from the left or top.
 */
public class DateGridHeader extends AbstractGridHeader
{
    private final DefaultDateArea dateArea;
    private final GridLineSpecification lineSpecification;
    private final AtRefNumber[] rowSizes;
    private AtRefNumber[] sizes;
    private boolean mouseOverEffectsEnabled = false;

    /**
     * @param dateArea the date area to follow.
     * @param lineSpecification the lines between the slots (primary) and between the header rows (secondary).
     * @param rangeTypes the range type each header row merges its cells by.
     * @param sizes the size of each header row.
     * @param side 1 north, 2 west, 3 south or 4 east.
     */
    public DateGridHeader(DefaultDateArea dateArea, GridLineSpecification lineSpecification, int[] rangeTypes, AtRefNumber[] sizes, int side)
    {
        super(dateArea, side == 1 || side == 3);
        this.dateArea = dateArea;
        this.lineSpecification = lineSpecification;
        this.rowSizes = sizes;
        this.sizes = sizes;
    }

    /**
     * Sets the number of header rows; rows past the sizes given get the size of the last one.
     */
    public void setRowLevelCount(int count)
    {
        if(count == sizes.length)
            return;
        AtRefNumber[] s = new AtRefNumber[count];
        for(int i = 0; i < count; i++)
            s[i] = rowSizes[Math.min(i, rowSizes.length - 1)];
        sizes = s;
        layoutDirty = true;
        revalidate();
        repaint();
    }

    protected AbstractGrid createGrid()
    {
        return new HeaderGrid(dateArea.getDateGrid(), horizontal ? 0 : 1, sizes.length, lineSpecification);
    }

    protected void layoutGrid(AbstractGrid grid)
    {
        HeaderGrid hg = (HeaderGrid)grid;
        DateGrid tracked = hg.getTrackedGrid();
        Point p = SwingUtilities.convertPoint(dateArea, 0, 0, this);
        int offset = horizontal ? p.x : p.y;
        hg.setPrimaryDimOffset(offset);

        GridRow[] trackedRows = horizontal ? tracked.getColumns() : tracked.getRows();
        GridRow[] slots = hg.getGridRows(0);
        for(int i = 0; i < slots.length && i < trackedRows.length; i++)
            slots[i].setBounds(trackedRows[i].getStart() + offset, trackedRows[i].getSize());

        GridRow[] headerRows = hg.getGridRows(1);
        int across = horizontal ? getHeight() : getWidth();
        int pos = 0;
        for(int i = 0; i < headerRows.length; i++)
        {
            int size = sizes[i].getIntValue(across);
            headerRows[i].setBounds(pos, size);
            pos += size;
        }
    }

    public Dimension getPreferredSize()
    {
        if(isPreferredSizeSet())
            return super.getPreferredSize();

        int across = 0;
        for(int i = 0; i < sizes.length; i++)
            across += sizes[i].getIntValue(0);

        Dimension d = dateArea.getPreferredSize();
        return horizontal ? new Dimension(d.width, across) : new Dimension(across, d.height);
    }

    public boolean isMouseOverEffectsEnabled()
    {
        return mouseOverEffectsEnabled;
    }

    /**
     * @param b if the header repaints for mouse effects of its cells.
     */
    public void setMouseOverEffectsEnabled(boolean b)
    {
        mouseOverEffectsEnabled = b;
    }
}
