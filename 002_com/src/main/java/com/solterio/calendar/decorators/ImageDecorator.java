package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Paints an image, placed in or tiled over the painted region. It does not depend on a grid.
 */
public class ImageDecorator implements GridDecorator {

    private int layerIndex;
    private final XtdImage image;
    private final PlaceRect bounds;
    private final boolean repeat;

    /**
     * @param layerIndex the z layer index.
     * @param image the image.
     * @param bounds where the image is placed.
     * @param repeat if the image is tiled.
     */
    public ImageDecorator(int layerIndex, XtdImage image, PlaceRect bounds, boolean repeat) {
        this.layerIndex = layerIndex;
        this.image = image;
        this.bounds = bounds;
        this.repeat = repeat;
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        if (repeat)
            image.drawImageTile(g2, clip, bounds);
        else
            image.drawImage(g2, bounds.getRect(clip));
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public int compareTo(Object o) {
        return getLayerIndex() - ((Decorator) o).getLayerIndex();
    }

    public GridContainer getGridContainer() {
        return null;
    }

    public Grid getGrid() {
        return null;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void processEvent(AWTEvent event) {
    }

    public void dispose() {
    }
}
