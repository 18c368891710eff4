/*
 * Paints the hovered cell and then the selected cells of a date area, reading its paints from the
 * theme on each call. The mouse-over fill comes first, so the selection fill lies over it. For the
 * selection, each cell's start time is the secondary row's start plus the primary cell's offset
 * from the first primary cell, and a cell is filled when the selected range contains that start.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.MutableDateRange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Fills the cells of a date area that lie in its selected range with the theme's
 * "Decorators/Selection/paint".
 */
public class ThemeSelectionGridDecorator extends AbstractGridDecorator {

    private final String themeContext;

    public ThemeSelectionGridDecorator(ThemeDateArea dateArea, int layerIndex, String themeContext) {
        super(dateArea, layerIndex);
        this.themeContext = themeContext;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DefaultDateArea da = (DefaultDateArea) getGridContainer();
        Theme t = Themes.getTheme(themeContext);
        Paint overPaint = t.getPaint("Decorators/Selection/mouseOverPaint");
        Point over = da != null ? da.getMouseOverPoint() : null;
        // A rectangle built from a point has zero size, so the grid is asked for the range at just
        // the mouse position. This runs only when there is both a mouse-over paint and a point,
        // and having a point also means there is a date area.
        MutableDateRange overCell = overPaint != null && over != null ? da.getDateGrid().getDateRangeForRect(new Rectangle(over)) : null;
        if (overCell != null) {
            g2.setPaint(overPaint);
            Rectangle[] rects = da.getDateGrid().getBoundsForDateRange(overCell, 0);
            for (int i = 0; i < rects.length; i++)
                g2.fill(rects[i]);
        }
        DateRangeI sel = da != null ? da.getSelectedRange() : null;
        if (sel == null)
            return;
        DateGrid grid = da.getDateGrid();
        GridRow[] prim = grid.getGridRows(0), sec = grid.getGridRows(1);
        if (prim.length == 0)
            return;

        // The pressed paint is used only while a selection is being made and only if the theme
        // sets it. Otherwise the normal selection paint applies, and without that a blue at alpha
        // 40 of 255.
        Paint paint = t.getPaint(da.isSelecting() && t.getPaint("Decorators/Selection/mousePressedPaint") != null ? "Decorators/Selection/mousePressedPaint" : "Decorators/Selection/paint");
        g2.setPaint(paint != null ? paint : new Color(0, 0, 255, 40));
        boolean xPrimary = grid.getPrimaryDimension() == 0;
        long rowZero = prim[0].getDateRange().getStartMillis();
        for (int s = 0; s < sec.length; s++) {
            long secStart = sec[s].getDateRange().getStartMillis();
            for (int p = 0; p < prim.length; p++) {
                long start = secStart + prim[p].getDateRange().getStartMillis() - rowZero;
                // Cells whose derived start falls at or past the end of their secondary row's
                // range are skipped, even when the selection covers that time.
                if (start < sec[s].getDateRange().getEndMillis() && sel.isContaining(start, false)) {
                    g2.fill(xPrimary ? new Rectangle(prim[p].getStart(), sec[s].getStart(), prim[p].getSize(), sec[s].getSize())
                            : new Rectangle(sec[s].getStart(), prim[p].getStart(), sec[s].getSize(), prim[p].getSize()));
                }
            }
        }
    }
}
