package com.solterio.calendar.decorators;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.util.dates.TimeSpanList;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Shows a shape in the cells where activity views do not fit: the shape is placed over each cell
 * row part of each range the layouts could not fit.
 */
public class NoFitShapeDecorator extends AbstractGridDecorator {

    private final RootAShape shape;

    public NoFitShapeDecorator(ThemeDateArea dateArea, int layerIndex, RootAShape shape) {
        super(dateArea, layerIndex);
        this.shape = shape;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DefaultDateArea da = (DefaultDateArea) getGridContainer();
        if (da == null)
            return;
        TimeSpanList noFit = da.getNoFitRanges();
        for (int i = 0; i < noFit.size(); i++) {
            Rectangle[] rects = da.getDateGrid().getBoundsForDateRange(noFit.get(i).getDateRangeForReading(), 0);
            for (int r = 0; r < rects.length; r++) {
                shape.setReferenceBounds(rects[r]);
                shape.layout();
                shape.paint(g2, clip);
            }
        }
    }
}
