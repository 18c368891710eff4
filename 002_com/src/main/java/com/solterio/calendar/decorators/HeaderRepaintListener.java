/*
 * Repaints the decorator's whole header on any property change; it is registered on the tracked
 * component's grid, and does nothing once the header is gone.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.header.AbstractGridHeader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HeaderRepaintListener implements PropertyChangeListener {

    final SubRowHeaderDecorator decorator;

    HeaderRepaintListener(SubRowHeaderDecorator decorator) {
        this.decorator = decorator;
    }

    public void propertyChange(PropertyChangeEvent pce) {
        AbstractGridHeader h = (AbstractGridHeader) decorator.getGridContainer();
        if (h != null)
            h.repaint();
    }
}
