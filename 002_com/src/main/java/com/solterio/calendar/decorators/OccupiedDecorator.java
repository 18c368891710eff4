package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Marks the time that activities occupy in a date area. The date area holds no activities until the
 * activity part joins the build, so nothing is marked yet.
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
    }
}
