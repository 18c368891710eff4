package com.solterio.calendar.grid;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Paint;

/**
 * Which grid lines get a thickness and paint. The line indexes are selected as in
 * <code>DefaultRepetition</code>; a thickness of 0 selects lines that are not drawn.
 */
public class GridLineRepetition extends DefaultRepetition
{
    private final transient int thickness;
    private final transient Paint paint;
    private final transient AtRefRangeNumber lineStart;
    private final transient AtRefRangeNumber lineEnd;

    /**
     * @param offset see <code>DefaultRepetition</code>.
     * @param interval see <code>DefaultRepetition</code>.
     * @param startIndex the first line index, or <code>null</code>.
     * @param endIndex the last line index, or <code>null</code>.
     * @param thickness the thickness in pixels. 0 means no line.
     * @param paint the paint of the line.
     * @param lineStart where the line starts in each crossing row, or <code>null</code>.
     * @param lineEnd where the line ends in each crossing row, or <code>null</code>.
     */
    public GridLineRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex, int thickness, Paint paint, AtRefRangeNumber lineStart, AtRefRangeNumber lineEnd)
    {
        super(offset, interval, startIndex, endIndex);
        this.thickness = thickness;
        this.paint = paint;
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
    }

    public int getThickness()
    {
        return thickness;
    }

    public Paint getPaint()
    {
        return paint;
    }

    public AtRefRangeNumber getLineStart()
    {
        return lineStart;
    }

    public AtRefRangeNumber getLineEnd()
    {
        return lineEnd;
    }
}
