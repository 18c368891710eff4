package com.solterio.calendar.decorators;

import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.datearea.ThemeDateArea;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Shows a shape in the cells where activity views do not fit. The date area holds no activity views
 * until the activity part joins the build, so nothing is shown yet.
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
    }
}
