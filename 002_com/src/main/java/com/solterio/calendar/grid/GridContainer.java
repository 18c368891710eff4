package com.solterio.calendar.grid;

import java.beans.PropertyChangeListener;

/**
 * A component that holds a grid and tells listeners when it is recreated or laid out again.
 */
public interface GridContainer
{
    public Grid getGrid();

    /**
     * @param l the listener.
     * @param weak if the listener is only weakly referenced.
     */
    public void addGridListener(PropertyChangeListener l, boolean weak);

    public void removeGridListener(PropertyChangeListener l);
}
