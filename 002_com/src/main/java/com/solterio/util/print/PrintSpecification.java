/*
 * Holds the settings for a print job: page counts, aspect ratio, placement rectangles, alignment,
 * a stretch flag and a list of painters. Every setter, and each add or remove of a painter, stores
 * the value and then notifies the registered change listeners, even when nothing changed.
 * invokePainters is called once per layer pass and sorts the painter list in place before choosing
 * which painters draw. The painter list is copied on the way in and out, so callers never share
 * it.
 */
package com.solterio.util.print;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintSpecification implements Serializable, Cloneable {

    /**
     * Both page counts may be null, and the setters never store zero or a negative count.
     */
    private transient Integer pageCountX = null;
    private transient Integer pageCountY = null;
    private transient Double printableAspectRatio = null;

    private transient PlaceRect placeRectangle = null;
    private transient PlaceRect pagePlaceRectangle = null;

    private transient AtRefRangeNumber alignX = null;
    private transient AtRefRangeNumber alignY = null;

    /**
     * getPrintPainters, setPrintPainters and clone each copy this list, so no outside list aliases
     * it.
     */
    private transient List printPainters = new ArrayList(4);

    private transient boolean stretchToFit = false;

    /**
     * clone gives the copy a new empty set, so listeners of one instance never hear changes made
     * to a clone.
     */
    private transient ListenerSet changeListeners = new ListenerSet(ChangeListener.class);

    public PrintSpecification() {
    }

    public boolean getStretchToFit() {
        return stretchToFit;
    }

    public void setStretchToFit(boolean stretchToFit) {
        this.stretchToFit = stretchToFit;

        fireChangeEvent();
    }

    public Integer getPageCountX() {
        return pageCountX;
    }

    public void setPageCountX(Integer pageCountX) {
        // Non-positive counts are ignored, but listeners are still notified
        if(pageCountX == null || pageCountX.intValue() > 0)
            this.pageCountX = pageCountX;

        fireChangeEvent();
    }

    public Integer getPageCountY() {
        return pageCountY;
    }

    /**
     * Uses the same guard as setPageCountX: null clears the count, and zero or a negative value
     * leaves the old count in place.
     */
    public void setPageCountY(Integer pageCountY) {
        if(pageCountY == null || pageCountY.intValue() > 0)
            this.pageCountY = pageCountY;

        fireChangeEvent();
    }

    public Double getPrintableAspectRatio() {
        return printableAspectRatio;
    }

    public void setPrintableAspectRatio(Double printableAspectRatio) {
        this.printableAspectRatio = printableAspectRatio;

        fireChangeEvent();
    }

    public PlaceRect getPlaceRectangle() {
        return placeRectangle;
    }

    public void setPlaceRectangle(PlaceRect placeRectangle) {
        this.placeRectangle = placeRectangle;

        fireChangeEvent();
    }

    public PlaceRect getPagePlaceRectangle() {
        return pagePlaceRectangle;
    }

    public void setPagePlaceRectangle(PlaceRect pagePlaceRectangle) {
        this.pagePlaceRectangle = pagePlaceRectangle;

        fireChangeEvent();
    }

    public AtRefRangeNumber getAlignX() {
        return alignX;
    }

    public void setAlignX(AtRefRangeNumber alignX) {
        this.alignX = alignX;

        fireChangeEvent();
    }

    public AtRefRangeNumber getAlignY() {
        return alignY;
    }

    public void setAlignY(AtRefRangeNumber alignY) {
        this.alignY = alignY;

        fireChangeEvent();
    }

    /**
     * Returns a fresh list on each call, so changes to it do not reach this object; a null field
     * yields an empty list.
     */
    public List getPrintPainters() {
        return printPainters != null ? new ArrayList(printPainters) : new ArrayList(0);
    }

    public void setPrintPainters(List printPainters) {
        this.printPainters = printPainters != null ? new ArrayList(printPainters) : new ArrayList(4);
        fireChangeEvent();
    }

    /**
     * There is no duplicate check, so a painter added twice is kept twice and paints twice.
     */
    public void addPrintPainter(PrintPainter printPainter) {
        printPainters.add(printPainter);

        fireChangeEvent();
    }

    /**
     * Listeners are notified whether or not the painter was found; the return value tells which.
     */
    public boolean removePrintPainter(PrintPainter printPainter) {
        boolean ret = printPainters.remove(printPainter);

        fireChangeEvent();

        return ret;
    }

    public void invokePainters(Graphics2D g, PageFormat pf, Rectangle2D rawBounds, Point placeLoc,
                               Dimension scaledDim, boolean painterLayerAbove) {
        // Sorts the stored list itself, not a copy, so later getPrintPainters calls see the sorted
        // order; elements must be mutually Comparable or the sort throws ClassCastException.
        Collections.sort(printPainters);

        for (int i = 0; i < printPainters.size(); i++) {
            PrintPainter painter = (PrintPainter) printPainters.get(i);

            // Layer indexes below 100 belong to one pass, the rest to the other
            if ((painterLayerAbove && painter.getLayerIndex() < 100) ||
                    !painterLayerAbove && painter.getLayerIndex() >= 100) {
                // For example, with painterLayerAbove true a painter at layer 40 paints and one at
                // layer 100 is skipped; with false it is the reverse.
                painter.paint(g, pf, rawBounds, placeLoc, scaledDim);
            }
        }
    }

    /**
     * Compares the fields below through MigUtil.equals; the painter lists are compared in their
     * current order, which invokePainters may already have changed by sorting.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final PrintSpecification that = (PrintSpecification) o;

        return MigUtil.equals(alignX, that.alignX) && MigUtil.equals(alignY, that.alignY) &&
                MigUtil.equals(pageCountX, that.pageCountX) && MigUtil.equals(pageCountY, that.pageCountY) &&
                MigUtil.equals(placeRectangle, that.placeRectangle) &&
                MigUtil.equals(printableAspectRatio, that.printableAspectRatio) &&
                MigUtil.equals(printPainters, that.printPainters);
    }

    /**
     * This is a shallow copy: the painter list is new but holds the same painter objects, and the
     * rectangles and alignment values are shared with the original.
     */
    public Object clone() {
        try {
            PrintSpecification copy = (PrintSpecification) super.clone();
            copy.printPainters = new ArrayList(printPainters);
            copy.changeListeners = new ListenerSet(ChangeListener.class);
            return copy;

        } catch (CloneNotSupportedException e) {
            // Not reached in practice, since the class implements Cloneable and Object.clone then
            // succeeds.
            return null;
        }
    }

    public void addChangeListener(ChangeListener listener) {
        addChangeListener(listener, false);
    }

    /**
     * The weak flag is passed straight to ListenerSet; the one-argument overload passes false.
     */
    public void addChangeListener(ChangeListener listener, boolean weak) {
        changeListeners.add(listener, weak);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * A new event with this object as its source is built for every notification.
     */
    private void fireChangeEvent() {
        changeListeners.fireEvent(new ChangeEvent(this));
    }

}
