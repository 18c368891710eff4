package com.solterio.calendar.category;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events from the categories in the CategoryDepository to it's own
 * property change listeners.
 */
final class CategoryPropertyForwarder implements PropertyChangeListener {

    CategoryPropertyForwarder() {}

    public void propertyChange(PropertyChangeEvent evt) {
        // Skips the depository lookup when nobody is listening.
        if (CategoryDepository.propertyChangeListeners.size() > 0) {
            Object source = evt.getSource();
            if (!(source instanceof Category))
                return;
            Category category = (Category) source;
            // Events from categories not in the depository, including removed ones, are dropped.
            if (CategoryDepository.categories.containsKey(category.getId()))
                CategoryDepository.propertyChangeListeners.fireEvent(evt);
        }
    }
}
