/*
 * Relays each property change to the decorator's gridChanged; AbstractGridDecorator registers one
 * on its container and removes it in dispose.
 */
package com.solterio.calendar.decorators;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards grid change events to the decorator.
 */
class GridChangeForwarder implements PropertyChangeListener {

    final AbstractGridDecorator decorator;

    GridChangeForwarder(AbstractGridDecorator decorator) {
        this.decorator = decorator;
    }

    public void propertyChange(PropertyChangeEvent pce) {
        decorator.gridChanged(pce);
    }
}
