/*
 * Draws divider bars across a date grid wherever two neighbouring columns, and then two
 * neighbouring rows, fall in different units of the configured range type. doPaint sets the paint
 * once and runs paintDividers for each direction. paintDividers compares each row's floored start
 * from getUnitStart with that of the row before it. Where they differ, it fills a bar at the start
 * of the later row that spans the whole extent of the other direction.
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
 * Paints a divider line between the columns (and rows) of a date area where a new unit of a range
 * type starts, e.g. between weeks.
 */
public class DateSeparatorDecorator extends AbstractGridDecorator {

    private final int rangeType;
    private final Paint paint;
    private final int maxPaintWidth;

    /**
     * @param maxPaintWidth the thickness of the divider lines.
     */
    public DateSeparatorDecorator(ThemeDateArea dateArea, int layerIndex, int rangeType, Paint paint, int maxPaintWidth) {
        super(dateArea, layerIndex);
        this.rangeType = rangeType;
        this.paint = paint;
        this.maxPaintWidth = maxPaintWidth;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DateGrid grid = (DateGrid) getGrid();
        if (grid == null)
            return;
        g2.setPaint(paint);
        paintDividers(g2, grid.getColumns(), grid.getRows(), true);
        paintDividers(g2, grid.getRows(), grid.getColumns(), false);
    }

    /**
     * With day columns and a week range type, for example, a bar goes at the start of the first
     * column of each new week. The first row is never marked because nothing comes before it, and
     * an empty cross direction gives no span, so nothing is drawn.
     */
    private void paintDividers(Graphics2D g2, GridRow[] rows, GridRow[] cross, boolean vertical) {
        if (cross.length == 0)
            return;
        int s = cross[0].getStart(), e = cross[cross.length - 1].getEnd();
        int w = Math.min(1, maxPaintWidth);
        for (int i = 1; i < rows.length; i++) {
            if (getUnitStart(rows[i]) != getUnitStart(rows[i - 1])) {
                int p = rows[i].getStart();
                g2.fillRect(vertical ? p : s, vertical ? s : p, vertical ? w : e - s, vertical ? e - s : w);
            }
        }
    }

    /**
     * Floors the row's start to the range type in the row's own time zone and locale, so two rows
     * share a unit exactly when these values are equal.
     */
    private long getUnitStart(GridRow row) {
        ImmutableDateRange r = row.getDateRange();
        return DateGrid.floor(r.getStartMillis(), rangeType, r.getTimeZone(), r.getLocale());
    }
}
