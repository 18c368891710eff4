package com.solterio.calendar.decorators;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * Marks the time that the activity views of a date area occupy (shown or not, e.g. hidden by a
 * <code>HideLayout</code>): each view's range, rounded out to the range type if one is set, is
 * filled and outlined over the bounds within each cell row it covers. The cells are first filled
 * with the not fill paint, if there is one. Overlapping marks are painted one over the other.
 */
public class OccupiedDecorator extends AbstractGridDecorator {

    private final Paint fill;
    private final Paint notFill;
    private final Paint outline;
    private final PlaceRect bounds;
    private final boolean mergeOverlapping;
    private Integer roundToRangeType = null;

    public OccupiedDecorator(ThemeDateArea dateArea, int layerIndex, Paint fill, Paint notFill, Paint outline, PlaceRect bounds, boolean mergeOverlapping) {
        super(dateArea, layerIndex);
        this.fill = fill;
        this.notFill = notFill;
        this.outline = outline;
        this.bounds = bounds;
        this.mergeOverlapping = mergeOverlapping;
    }

    /**
     * @param rangeType the range type occupied time is rounded out to, or <code>null</code>.
     */
    public void setRoundToRangeType(Integer rangeType) {
        roundToRangeType = rangeType;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DefaultDateArea da = (DefaultDateArea) getGridContainer();
        if (da == null)
            return;
        DateGrid grid = da.getDateGrid();
        if (notFill != null) {
            g2.setPaint(notFill);
            Rectangle[] rects = grid.getBoundsForDateRange(grid.getDateRange(), 0);
            for (int i = 0; i < rects.length; i++)
                g2.fill(bounds != null ? bounds.getRect(rects[i]) : rects[i]);
        }
        List views = da.getActivityViews();
        for (int v = 0; v < views.size(); v++) {
            MutableDateRange r = new DateRange(((ActivityView) views.get(v)).getViewDateRange());
            if (roundToRangeType != null) {
                r.setStartToBoundaryExpand(roundToRangeType.intValue());
                r.setEndToBoundaryExpand(roundToRangeType.intValue());
            }
            Rectangle[] rects = grid.getBoundsForDateRange(r, 0);
            for (int i = 0; i < rects.length; i++) {
                Rectangle b = bounds != null ? bounds.getRect(rects[i]) : rects[i];
                if (fill != null) {
                    g2.setPaint(fill);
                    g2.fill(b);
                }
                if (outline != null) {
                    g2.setPaint(outline);
                    g2.drawRect(b.x, b.y, b.width - 1, b.height - 1);
                }
            }
        }
    }
}
