package com.solterio.beans;

import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.header.CellDecorationRow;

import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The settings of a date header on one side of a <code>DateAreaBean</code>. The bean the header is
 * set to builds the header from them, also when they change later.
 */
public class DateHeaderBean
{
    private CellDecorationRow[] headerRows = new CellDecorationRow[0];
    private Paint backgroundPaint = null;
    private int expandToCorner = 0;
    private GridLineException[] gridLineExceptions = new GridLineException[0];
    private int rowGap = 0;
    private Border innerBorder = null;
    private Border outerBorder = null;
    private int textAntiAlias = 9;
    private Integer labelRotation = null;

    private DateAreaBean dateArea = null;

    public DateHeaderBean()
    {
    }

    public CellDecorationRow[] getHeaderRows()
    {
        return headerRows;
    }

    /**
     * @param headerRows the header rows, from the one farthest from the area, or the left one.
     */
    public void setHeaderRows(CellDecorationRow[] headerRows)
    {
        this.headerRows = headerRows;
        changed();
    }

    public Paint getBackgroundPaint()
    {
        return backgroundPaint;
    }

    public void setBackgroundPaint(Paint backgroundPaint)
    {
        this.backgroundPaint = backgroundPaint;
        changed();
    }

    public int getExpandToCorner()
    {
        return expandToCorner;
    }

    /**
     * @param expandToCorner 0 not, 1 into the start corner (west or north), 2 into the end corner, 3 both.
     */
    public void setExpandToCorner(int expandToCorner)
    {
        this.expandToCorner = expandToCorner;
        changed();
    }

    public GridLineException[] getGridLineExceptions()
    {
        return gridLineExceptions;
    }

    /**
     * @param exceptions the lines between the header slots, the first exception that selects a line decides.
     */
    public void setGridLineExceptions(GridLineException[] exceptions)
    {
        this.gridLineExceptions = exceptions;
        changed();
    }

    public int getRowGap()
    {
        return rowGap;
    }

    /**
     * @param rowGap the gap between the header rows. It is kept here; the date headers stack their
     * rows without gaps, which is what 0 asks for.
     */
    public void setRowGap(int rowGap)
    {
        this.rowGap = rowGap;
    }

    public Border getInnerBorder()
    {
        return innerBorder;
    }

    public void setInnerBorder(Border border)
    {
        this.innerBorder = border;
        changed();
    }

    public Border getOuterBorder()
    {
        return outerBorder;
    }

    public void setOuterBorder(Border border)
    {
        this.outerBorder = border;
        changed();
    }

    /**
     * @return the border of the built header: the outer border around the inner one.
     */
    Border getBorder()
    {
        if(innerBorder == null || outerBorder == null)
            return innerBorder != null ? innerBorder : outerBorder;
        return BorderFactory.createCompoundBorder(outerBorder, innerBorder);
    }

    public int getTextAntiAlias()
    {
        return textAntiAlias;
    }

    /**
     * @param hint the anti alias hint of the header texts, 1 off, else on.
     */
    public void setTextAntiAlias(int hint)
    {
        this.textAntiAlias = hint;
        changed();
    }

    public Integer getLabelRotation()
    {
        return labelRotation;
    }

    /**
     * @param rotation the rotation of the labels, as the header decorations take it.
     */
    public void setLabelRotation(int rotation)
    {
        this.labelRotation = Integer.valueOf(rotation);
        changed();
    }

    void setDateArea(DateAreaBean dateArea)
    {
        this.dateArea = dateArea;
    }

    private void changed()
    {
        if(dateArea != null)
            dateArea.headerChanged(this);
    }

    /**
     * @return the header the date area bean built from this bean, or <code>null</code> if none.
     */
    public JComponent getHeader()
    {
        return dateArea != null ? dateArea.getBuiltHeader(this) : null;
    }
}
