package com.solterio.calendar.grid;

/**
 * Base of the grids. Holds the rows and lines of the two dimensions; subclasses create them in
 * <code>createGridLinesAndCellRows()</code>.
 */
public abstract class AbstractGrid implements Grid
{
    private final int primaryDimension;
    private final int[] cellCounts;
    private final GridLineSpecification gridLineSpecification;

    private final GridRow[][] cellRows = new GridRow[][] {new GridRow[0], new GridRow[0]};
    private final GridLine[][] gridLines = new GridLine[][] {new GridLine[0], new GridLine[0]};

    /**
     * @param primaryDimension the axis of the primary cells, 0 for x and 1 for y.
     * @param primaryCellCount the number of cells in the primary dimension.
     * @param cellRowCount the number of cells in the secondary dimension.
     * @param gridLineSpecification the line providers.
     */
    protected AbstractGrid(int primaryDimension, int primaryCellCount, int cellRowCount, GridLineSpecification gridLineSpecification)
    {
        this.primaryDimension = primaryDimension;
        this.cellCounts = new int[] {primaryCellCount, cellRowCount};
        this.gridLineSpecification = gridLineSpecification;
    }

    protected abstract void createGridLinesAndCellRows();

    public int getPrimaryDimension()
    {
        return primaryDimension;
    }

    public int getCellCount(int dimension)
    {
        return cellCounts[dimension];
    }

    public GridLineSpecification getGridLineSpecification()
    {
        return gridLineSpecification;
    }

    public GridRow[] getGridRows(int dimension)
    {
        return cellRows[dimension];
    }

    public GridLine[] getGridLines(int dimension)
    {
        return gridLines[dimension];
    }

    protected void setCellRows(int dimension, GridRow[] rows)
    {
        cellRows[dimension] = rows;
    }

    /**
     * @param lines the lines, <code>null</code> for none.
     */
    protected void setGridLines(int dimension, GridLine[] lines)
    {
        gridLines[dimension] = lines != null ? lines : new GridLine[0];
    }
}
