package com.solterio.beans;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.decorators.SubRowHeaderDecorator;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * The settings of a category header: a header beside a <code>DateAreaBean</code>, between its date
 * header and the area, with one header row per category level, where each grid row's category
 * sub rows get a cell drawn by the header levels. The bean the header is set to builds the header
 * from them, also when they change later.
 */
public class CategoryHeaderBean
{
    /** The header built for the date area the bean is set to, or <code>null</code>. */
    DateGridHeader categoryHeader = null;

    private final HeaderDepthListener depthListener = new HeaderDepthListener(this);

    private DefaultSubRowLevel[] headerLevels = new DefaultSubRowLevel[0];
    private Paint backgroundPaint = null;
    private Border cellBorder = null;
    private Cursor knobCursor = null;
    private boolean folderOverlapChildren = false;

    private DateAreaBean dateArea = null;

    public CategoryHeaderBean()
    {
    }

    public DefaultSubRowLevel[] getHeaderLevels()
    {
        return headerLevels;
    }

    /**
     * @param levels the levels, the first one that applies to a row draws its cell. The cell border
     * and knob cursor set are given to them.
     */
    public void setHeaderLevels(DefaultSubRowLevel[] levels)
    {
        this.headerLevels = levels != null ? levels : new DefaultSubRowLevel[0];
        for(int i = 0; i < headerLevels.length; i++)
        {
            if(cellBorder != null)
                headerLevels[i].setCellBorder(cellBorder);
            if(knobCursor != null)
                headerLevels[i].setKnobCursor(knobCursor);
        }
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

    public Border getCellBorder()
    {
        return cellBorder;
    }

    public void setCellBorder(Border border)
    {
        this.cellBorder = border;
        for(int i = 0; i < headerLevels.length; i++)
            headerLevels[i].setCellBorder(border);
        changed();
    }

    public Cursor getKnobCursor()
    {
        return knobCursor;
    }

    public void setKnobCursor(Cursor cursor)
    {
        this.knobCursor = cursor;
        for(int i = 0; i < headerLevels.length; i++)
            headerLevels[i].setKnobCursor(cursor);
        changed();
    }

    public boolean getFolderOverlapChildren()
    {
        return folderOverlapChildren;
    }

    /**
     * @param b if a folder's cell spans the cells of its children.
     */
    public void setFolderOverlapChildren(boolean b)
    {
        this.folderOverlapChildren = b;
        changed();
    }

    /**
     * @return the deepest level of the category sub rows of the date area's grid, 0 if there are none.
     */
    public int getCategoryDepth()
    {
        if(dateArea == null)
            return 0;
        int depth = 0;
        GridRow[] rows = dateArea.getDateArea().getDateGrid().getGridRows(1);
        for(int i = 0; i < rows.length; i++)
        {
            GridRow[] subRows = rows[i].getGridRowsDeep();
            for(int j = 0; subRows != null && j < subRows.length; j++)
                depth = Math.max(depth, subRows[j].getLevel());
        }
        return depth;
    }

    /**
     * @return if the header lies above the area, else at its left.
     */
    protected boolean isHorizontal()
    {
        return true;
    }

    void setDateArea(DateAreaBean dateArea)
    {
        this.dateArea = dateArea;
        if(dateArea != null)
            dateArea.getDateArea().addGridListener(depthListener, true);
    }

    private void changed()
    {
        if(dateArea != null)
            dateArea.recreateAll();
    }

    /**
     * Builds the category header and puts it between the date header and the area.
     *
     * @param dateHeader the date header of the side, or <code>null</code>.
     * @return the component for the side.
     */
    JComponent createHeader(JComponent dateHeader)
    {
        if(headerLevels.length == 0)
            return dateHeader;

        DefaultDateArea da = dateArea.getDateArea();
        AtRefNumber[] sizes = new AtRefNumber[headerLevels.length];
        for(int i = 0; i < sizes.length; i++)
            sizes[i] = headerLevels[i].getSize();

        // A 1 pixel line at every level edge, unpainted, as the decorator reads the level extents from them.
        GridLineRepetition levelLines = new GridLineRepetition(0, 1, null, null, 1, null, null, null);
        GridLineSpecification lines = new GridLineSpecification(new DefaultGridLineProvider(new GridLineRepetition[0]), new DefaultGridLineProvider(new GridLineRepetition[] {levelLines}));

        categoryHeader = new DateGridHeader(da, lines, new int[sizes.length], sizes, isHorizontal() ? 1 : 2);
        categoryHeader.setRowLevelCount(getCategoryDepth());
        categoryHeader.setBackgroundPaint(backgroundPaint);
        categoryHeader.addDecorator(new SubRowHeaderDecorator(categoryHeader, headerLevels, 150, folderOverlapChildren));

        if(dateHeader == null)
            return categoryHeader;

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(dateHeader, isHorizontal() ? BorderLayout.NORTH : BorderLayout.WEST);
        panel.add(categoryHeader, BorderLayout.CENTER);
        return panel;
    }
}
