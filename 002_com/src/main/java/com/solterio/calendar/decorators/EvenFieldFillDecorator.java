/*
 * Fills alternate units of the configured range type across a date grid, walking the cells
 * secondary row by secondary row and primary cell by primary cell. Each cell's time is the
 * secondary row's start plus the primary cell's offset from the first primary cell. unitIndex
 * counts each change of the floored unit along that walk, and cells whose count is even are filled
 * if they meet the clip.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Fills every other unit of a range type in a date area, counted from the first unit shown; e.g. every
 * other day.
 */
public class EvenFieldFillDecorator extends AbstractGridDecorator {

    private final int rangeType;
    private final Paint paint;

    public EvenFieldFillDecorator(ThemeDateArea dateArea, int layerIndex, int rangeType, Paint paint) {
        super(dateArea, layerIndex);
        this.rangeType = rangeType;
        this.paint = paint;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DateGrid grid = (DateGrid) getGrid();
        if (grid == null)
            return;
        GridRow[] prim = grid.getGridRows(0), sec = grid.getGridRows(1);
        if (prim.length == 0 || sec.length == 0)
            return;

        boolean xPrimary = grid.getPrimaryDimension() == 0;
        long rowZero = prim[0].getDateRange().getStartMillis();
        long lastUnit = Long.MIN_VALUE;
        // Starting at -1 makes the first unit seen number 0, so it is filled. The count carries
        // across secondary rows, so the alternation continues from one row into the next instead
        // of restarting.
        int unitIndex = -1;
        g2.setPaint(paint);
        for (int s = 0; s < sec.length; s++) {
            long secStart = sec[s].getDateRange().getStartMillis();
            for (int p = 0; p < prim.length; p++) {
                ImmutableDateRange r = prim[p].getDateRange();
                // With day rows and hourly cells, for example, the fourth cell of the second row
                // gets that day's start plus three hours, which is then floored to the range type.
                long unit = DateGrid.floor(secStart + r.getStartMillis() - rowZero, rangeType, r.getTimeZone(), r.getLocale());
                if (unit != lastUnit) {
                    lastUnit = unit;
                    unitIndex++;
                }
                if (unitIndex % 2 == 0) {
                    Rectangle cell = xPrimary ? new Rectangle(prim[p].getStart(), sec[s].getStart(), prim[p].getSize(), sec[s].getSize())
                            : new Rectangle(sec[s].getStart(), prim[p].getStart(), sec[s].getSize(), prim[p].getSize());
                    if (cell.intersects(clip))
                        g2.fill(cell);
                }
            }
        }
    }
}
