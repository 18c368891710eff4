package com.solterio.calendar.header;

import com.solterio.util.dates.DateFormatList;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.repetition.Repetition;

import java.awt.Font;
import java.awt.Paint;

/**
 * How one row of header cells looks. A cell covers the header slots whose dates lie in the same
 * <code>mergeBoundaryType</code> unit (e.g. one cell per day). The array arguments hold the normal
 * value first; further entries are for mouse effects.
 */
public class CellDecorationRow
{
    private final int mergeBoundaryType;
    private final DateFormatList dateFormat;
    private final AtRefNumber size;
    private final PlaceRect cellBounds;
    private final Paint[] backgrounds;
    private final Paint[] foregrounds;
    private final Repetition labelRepetition;
    private final Font[] fonts;
    private final Integer[] underlineWidths;
    private final AtRefRangeNumber alignX;
    private final AtRefRangeNumber alignY;

    /**
     * @param mergeBoundaryType the range type a cell covers.
     * @param dateFormat the format of the label of a cell's start date.
     * @param size the size of the row across the header.
     * @param cellBounds where the label is placed in the cell.
     * @param backgrounds the cell backgrounds, or <code>null</code>.
     * @param foregrounds the label paints.
     * @param labelRepetition the slot indexes where a starting cell gets a label, or <code>null</code> for all.
     * @param fonts the label fonts.
     * @param underlineWidths the label underlines, or <code>null</code> entries for none.
     * @param alignX the label's horizontal alignment in the free space of the bounds.
     * @param alignY the label's vertical alignment in the free space of the bounds.
     */
    public CellDecorationRow(int mergeBoundaryType, DateFormatList dateFormat, AtRefNumber size, PlaceRect cellBounds, Paint[] backgrounds, Paint[] foregrounds, Repetition labelRepetition, Font[] fonts, Integer[] underlineWidths, AtRefRangeNumber alignX, AtRefRangeNumber alignY)
    {
        this.mergeBoundaryType = mergeBoundaryType;
        this.dateFormat = dateFormat;
        this.size = size;
        this.cellBounds = cellBounds;
        this.backgrounds = backgrounds;
        this.foregrounds = foregrounds;
        this.labelRepetition = labelRepetition;
        this.fonts = fonts;
        this.underlineWidths = underlineWidths;
        this.alignX = alignX;
        this.alignY = alignY;
    }

    public int getMergeBoundaryType()
    {
        return mergeBoundaryType;
    }

    public DateFormatList getDateFormat()
    {
        return dateFormat;
    }

    public AtRefNumber getSize()
    {
        return size;
    }

    public PlaceRect getCellBounds()
    {
        return cellBounds;
    }

    /**
     * @return the normal cell background, or <code>null</code>.
     */
    public Paint getBackground()
    {
        return (Paint)first(backgrounds);
    }

    public Paint getForeground()
    {
        return (Paint)first(foregrounds);
    }

    public Font getFont()
    {
        return (Font)first(fonts);
    }

    /**
     * @return the normal underline width, or <code>null</code> for none.
     */
    public Integer getUnderlineWidth()
    {
        return (Integer)first(underlineWidths);
    }

    public Repetition getLabelRepetition()
    {
        return labelRepetition;
    }

    public AtRefRangeNumber getAlignX()
    {
        return alignX;
    }

    public AtRefRangeNumber getAlignY()
    {
        return alignY;
    }

    /**
     * @return if a background, foreground, font or underline is given for a mouse state.
     */
    public boolean hasMouseEffects()
    {
        return length(backgrounds) > 1 || length(foregrounds) > 1 || length(fonts) > 1 || length(underlineWidths) > 1;
    }

    private static Object first(Object[] arr)
    {
        return arr != null && arr.length > 0 ? arr[0] : null;
    }

    private static int length(Object[] arr)
    {
        return arr != null ? arr.length : 0;
    }
}
