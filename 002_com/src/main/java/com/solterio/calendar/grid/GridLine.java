package com.solterio.calendar.grid;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Paint;

/**
 * A line at the edge of a grid row. Line <code>i</code> lies at the start of row <code>i</code>; the
 * last line (index = row count) lies at the end of the last row, inside it. The position is read from
 * the rows when asked, so the line follows the layout of the grid.
 */
public class GridLine
{
    private final GridRow[] rows;
    private final int index;
    private final int size;
    private final Paint paint;
    private final AtRefRangeNumber lineStart;
    private final AtRefRangeNumber lineEnd;

    /**
     * @param rows the rows the line belongs to.
     * @param index the index of the line, 0 to <code>rows.length</code>.
     * @param size the thickness in pixels.
     * @param paint the paint.
     * @param lineStart where the line starts inside each crossing row. <code>null</code> is its start.
     * @param lineEnd where the line ends inside each crossing row. <code>null</code> is its end.
     */
    public GridLine(GridRow[] rows, int index, int size, Paint paint, AtRefRangeNumber lineStart, AtRefRangeNumber lineEnd)
    {
        this.rows = rows;
        this.index = index;
        this.size = size;
        this.paint = paint;
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
    }

    public int getPosition()
    {
        if(rows.length == 0)
            return 0;
        return index < rows.length ? rows[index].getStart() : rows[rows.length - 1].getEnd() - size;
    }

    public int getEnd()
    {
        return getPosition() + size;
    }

    public int getSize()
    {
        return size;
    }

    /**
     * @return the lower of the middle pixels of the line; the same as {@link #getMiddleHi()} for an
     * odd or zero thickness.
     */
    public int getMiddleLo()
    {
        return getPosition() + (size - 1) / 2;
    }

    /**
     * @return the higher of the middle pixels of the line.
     */
    public int getMiddleHi()
    {
        return getPosition() + size / 2;
    }

    public int getIndex()
    {
        return index;
    }

    public Paint getPaint()
    {
        return paint;
    }

    /**
     * @param start the start of a crossing row in pixels.
     * @param end the end of a crossing row in pixels.
     * @return the first pixel of the line inside that row.
     */
    public int getLineStart(int start, int end)
    {
        return lineStart != null ? lineStart.getIntValue(start, end) : start;
    }

    /**
     * @param start the start of a crossing row in pixels.
     * @param end the end of a crossing row in pixels.
     * @return the pixel just after the line inside that row.
     */
    public int getLineEnd(int start, int end)
    {
        return lineEnd != null ? lineEnd.getIntValue(start, end) : end;
    }
}
