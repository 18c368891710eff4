package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.MigUtil;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A GridDecorator adds rendering and/or input interaction to a grid.
 */
public abstract class AbstractGridDecorator implements GridDecorator {

    /**
     * Weak, so the decorator does not keep its container alive; getGridContainer and getGrid may
     * then return null.
     */
    private final WeakReference containerRef;
    private int layerIndex;
    private final PropertyChangeListener gridListener;

    // Start above end means that no cells are invalid
    private int invalidStart = MigUtil.BIG_INT;
    /**
     * Sentinels with start above end mark the empty range, so the first invalidateCells call sets
     * both bounds directly.
     */
    private int invalidEnd = MigUtil.SMALL_INT;

    /**
     * Creates a new Grid decorator for an existing grid
     *
     * @param container the container that has the grid to decorate
     * @param layerIndex the z layer index.
     */
    protected AbstractGridDecorator(GridContainer container, int layerIndex) {
        // The forwarder lets gridChanged stay abstract while a single listener instance is kept
        // for removal in dispose.
        this.gridListener = new GridChangeForwarder(this);
        containerRef = new WeakReference(container);
        this.layerIndex = layerIndex;
        container.addGridListener(gridListener, true);
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void dispose() {
        GridContainer gc = getGridContainer();
        if (gc != null) {
            gc.removeGridListener(gridListener);
        }
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    /**
     * Returns the container to which this decorator belongs.
     * @return the container to which this decorator belongs.
     */
    public GridContainer getGridContainer() {
        return (GridContainer) containerRef.get();
    }

    public Grid getGrid() {
        GridContainer gc = getGridContainer();
        return gc != null ? gc.getGrid() : null;
    }

    public int compareTo(Object o) {
        // Orders by layer index; the subtraction can overflow if indexes are far apart, for
        // example near Integer.MAX_VALUE and negative.
        return getLayerIndex() - ((Decorator) o).getLayerIndex();
    }

    public abstract void gridChanged(PropertyChangeEvent pce);

    public void processEvent(AWTEvent event) {
    }

// -------------------------------------------------------------------------------------------------------------------
// ------------------------------------------- Invalidation of cells -------------------------------------------------
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Widens the range of cells to be updated on next repaint.
     *
     * @param start
     * @param end
     */
    protected final void invalidateCells(int start, int end) {
        // Only ever widens: invalidating 5..8 then 2..3 leaves 2..8 invalid until setCellsValid.
        if (start < invalidStart) invalidStart = start;
        if (end > invalidEnd) invalidEnd = end;
    }

    protected final boolean hasInvalidCells() {
        return invalidStart <= invalidEnd;
    }

    protected final void setCellsValid() {
        invalidStart = MigUtil.BIG_INT;
        invalidEnd = MigUtil.SMALL_INT;
    }

    protected final int getInvalidStart() {
        return invalidStart;
    }

    protected final int getInvalidEnd() {
        return invalidEnd;
    }

    /**
     * Paints a grid container: its background paint, if any, then its decorators in their order.
     */
    public static void paintDecorators(Graphics g, Paint background, List decorators, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        Rectangle clip = g2.getClipBounds();
        if (clip == null)
            clip = new Rectangle(0, 0, width, height);

        if (background != null) {
            g2.setPaint(background);
            g2.fill(clip);
        }

        for (int i = 0; i < decorators.size(); i++)
            ((GridDecorator) decorators.get(i)).doPaint(g2, clip);

        g2.dispose();
    }
}
