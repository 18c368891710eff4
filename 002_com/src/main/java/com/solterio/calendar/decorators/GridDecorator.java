package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * A decorator that paints on, and may take events from, the grid of a grid container.
 * Decorators compare by their layer index.
 */
public interface GridDecorator extends Decorator, Comparable {

    public GridContainer getGridContainer();

    public Grid getGrid();

    public void setLayerIndex(int layerIndex);

    /**
     * Called when the grid of the container has been recreated or laid out again.
     */
    public void gridChanged(PropertyChangeEvent pce);

    public void processEvent(AWTEvent event);

    /**
     * Paints the decoration.
     *
     * @param g2 the graphics of the container.
     * @param clip the part of the container to paint.
     */
    public void doPaint(Graphics2D g2, Rectangle clip);

    /**
     * Releases the container. The decorator is not used after this.
     */
    public void dispose();
}
