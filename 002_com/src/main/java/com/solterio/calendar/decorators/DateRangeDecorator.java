package com.solterio.calendar.decorators;

import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

/**
 * Fills a date range of a date area, in each day column (or row) it covers. With a recurrence it
 * fills each recurrence of the range that is in the grid's date range instead.
 */
public class DateRangeDecorator extends AbstractGridDecorator {

    private final ImmutableDateRange dateRange;
    private final Paint paint;
    private Recurrence recurrence = null;

    /**
     * @param container the container of the date grid.
     * @param layerIndex the z layer index.
     * @param dateRange the range to fill.
     * @param paint the fill.
     * @param option1 not read (0 in the decorators demo).
     * @param option2 not read (101 in the decorators demo).
     */
    public DateRangeDecorator(GridContainer container, int layerIndex, ImmutableDateRange dateRange, Paint paint, int option1, int option2) {
        super(container, layerIndex);
        this.dateRange = dateRange;
        this.paint = paint;
    }

    /**
     * @param recurrence when the range recurs, or <code>null</code> to fill only the range itself.
     */
    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DateGrid grid = (DateGrid) getGrid();
        if (grid == null)
            return;

        List ranges = recurrence != null ? recurrence.getRecurrences(dateRange, grid.getDateRange()) : Collections.singletonList(dateRange);
        g2.setPaint(paint);
        for (int i = 0; i < ranges.size(); i++) {
            Rectangle[] rects = grid.getBoundsForDateRange((ImmutableDateRange) ranges.get(i), 0);
            for (int r = 0; r < rects.length; r++) {
                if (rects[r].intersects(clip))
                    g2.fill(rects[r]);
            }
        }
    }
}
