package com.solterio.calendar.header;

import com.solterio.calendar.decorators.AbstractGridDecorator;
import com.solterio.calendar.decorators.GridDecorator;
import com.solterio.calendar.grid.AbstractGrid;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.ListenerSet;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A header beside a component that has a grid. The header has a grid of its own that follows the
 * tracked grid and is painted by its decorators, in layer order, over the background paint.
 */
public abstract class AbstractGridHeader extends JComponent implements GridContainer, PropertyChangeListener
{
    /**
     * Set when the tracked grid has changed, so the header grid is created again when next asked for.
     */
    boolean layoutDirty = true;

    /**
     * If the header lies above or below the tracked component; otherwise it lies at its left or right.
     */
    final boolean horizontal;

    /**
     * The pane the header lies in, sized by the header; its view follows the tracked component
     * when that one scrolls along the header.
     */
    final JScrollPane scrollPane;

    private final JComponent trackedComponent;
    private final ListenerSet gridListeners = new ListenerSet(PropertyChangeListener.class);
    private final ArrayList decorators = new ArrayList();
    private AbstractGrid grid = null;
    private Paint backgroundPaint = null;

    /**
     * @param trackedComponent the component with the tracked grid. It must be a <code>GridContainer</code>.
     * @param horizontal if the header lies above or below the component.
     */
    protected AbstractGridHeader(JComponent trackedComponent, boolean horizontal)
    {
        this.trackedComponent = trackedComponent;
        this.horizontal = horizontal;
        ((GridContainer)trackedComponent).addGridListener(this, true);
        scrollPane = new HeaderScrollPane(this, this, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        trackedComponent.addComponentListener(new HeaderComponentListener(this));
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    public JComponent getTrackedComponent()
    {
        return trackedComponent;
    }

    /**
     * @return the grid of the header, laid out after the tracked grid.
     */
    public Grid getGrid()
    {
        if(layoutDirty || grid == null)
        {
            grid = createGrid();
            layoutDirty = false;
            layoutGrid(grid);
            gridListeners.fireEvent(new PropertyChangeEvent(this, "grid", null, grid));
        }
        else
        {
            layoutGrid(grid);
        }
        return grid;
    }

    protected abstract AbstractGrid createGrid();

    /**
     * Sets the pixel spans of the rows of the header grid.
     */
    protected abstract void layoutGrid(AbstractGrid grid);

    /**
     * Called when the tracked grid changes.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        layoutDirty = true;
        revalidate();
        repaint();
    }

    public void addGridListener(PropertyChangeListener l, boolean weak)
    {
        gridListeners.add(l, weak);
    }

    public void removeGridListener(PropertyChangeListener l)
    {
        gridListeners.remove(l);
    }

    public void addDecorator(GridDecorator decorator)
    {
        decorators.add(decorator);
        Collections.sort(decorators);
        repaint();
    }

    public Paint getBackgroundPaint()
    {
        return backgroundPaint;
    }

    public void setBackgroundPaint(Paint backgroundPaint)
    {
        this.backgroundPaint = backgroundPaint;
        repaint();
    }

    /**
     * @param b if the header is painted through a back buffer; off for headers whose cells paint
     * mouse effects.
     */
    public void setCacheWithBackBuffer(boolean b)
    {
        setDoubleBuffered(b);
    }

    /**
     * The decorators get the mouse events first, the top layer first, until one consumes it.
     */
    protected void processMouseEvent(MouseEvent e)
    {
        processDecoratorEvent(e);
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {
        processDecoratorEvent(e);
        super.processMouseMotionEvent(e);
    }

    private void processDecoratorEvent(MouseEvent e)
    {
        for(int i = decorators.size() - 1; i >= 0 && !e.isConsumed(); i--)
            ((GridDecorator)decorators.get(i)).processEvent(e);
    }

    protected void paintComponent(Graphics g)
    {
        getGrid();
        AbstractGridDecorator.paintDecorators(g, backgroundPaint, decorators, getWidth(), getHeight());
    }
}
