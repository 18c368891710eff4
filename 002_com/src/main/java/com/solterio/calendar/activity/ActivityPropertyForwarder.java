package com.solterio.calendar.activity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events from the activities in an ActivityDepository to its own
 * property change listeners.
 */
final class ActivityPropertyForwarder implements PropertyChangeListener {

    private final ActivityDepository depository;

    ActivityPropertyForwarder(ActivityDepository depository) {
        this.depository = depository;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        depository.propertyChangeListeners.fireEvent(evt);
    }
}
