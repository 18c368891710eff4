/*
 * Builds a header grid from a tracked DateGrid. One dimension mirrors the tracked grid's columns
 * (primary dimension 0) or rows (otherwise), each copying that column's or row's date range. The
 * other dimension holds a given number of label rows, each spanning the tracked grid's whole date
 * range. Grid lines for both dimensions come from the line specification's providers once those
 * rows exist.
 */
package com.solterio.calendar.header;

import com.solterio.calendar.grid.AbstractGrid;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridLineProvider;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.dates.ImmutableDateRange;

public class HeaderGrid extends AbstractGrid
{
    private DateGrid trackedGrid;

    private int primaryDimOffset = 0;

    public HeaderGrid(DateGrid trackedGrid, int primaryDimension, int cellRowCount, GridLineSpecification lines)
    {
        // Dimension 0 gets one cell per tracked column when primaryDimension is 0, else one per
        // tracked row; e.g. a 7-column week grid with primaryDimension 0 gives 7.
        super(primaryDimension,
                primaryDimension == 0 ? trackedGrid.getColumnCount() : trackedGrid.getRowCount(),
                cellRowCount,
                lines);

        this.trackedGrid = trackedGrid;

        // Runs only after trackedGrid is assigned, since building the rows reads its columns or
        // rows and its date range.
        createGridLinesAndCellRows();
    }

    public int getLabelRowCount()
    {
        return getCellCount(1);
    }

    public ImmutableDateRange getDateRange()
    {
        return trackedGrid.getDateRange();
    }

    public DateGrid getTrackedGrid()
    {
        return trackedGrid;
    }

    public int getPrimaryDimOffset()
    {
        return primaryDimOffset;
    }

    public void setPrimaryDimOffset(int primaryDimOffset)
    {
        this.primaryDimOffset = primaryDimOffset;
    }

    @Override
    protected void createGridLinesAndCellRows()
    {
        int labelRowCount = getLabelRowCount();

        GridRow[] trackedRows = (getPrimaryDimension() == 0 ? trackedGrid.getColumns() : trackedGrid.getRows());

        GridRow[] cellRows = new GridRow[labelRowCount];
        GridRow[] labelRows = new GridRow[trackedRows.length];

        for(int r = 0; r < trackedRows.length; r++)
            labelRows[r] = new GridRow(trackedRows[r].getDateRange());

        ImmutableDateRange dateRange = getDateRange();

        for(int r = 0; r < labelRowCount; r++)
            cellRows[r] = new GridRow(dateRange);

        setCellRows(0, labelRows);
        setCellRows(1, cellRows);

        GridLineSpecification grSpec = getGridLineSpecification();
        GridLineProvider pLinesProvider = grSpec.getPrimaryDimensionProvider();
        GridLineProvider sLinesProvider = grSpec.getSecondaryDimensionProvider();

        // The providers need the rows set just above, so these calls must stay after both
        // setCellRows calls.
        setGridLines(0, pLinesProvider.createGridLines(labelRows));
        setGridLines(1, sLinesProvider.createGridLines(cellRows));
    }
}
