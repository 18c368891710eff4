/*
 * Pushes the owning header bean's category depth into its categoryHeader as the row level count on
 * each property change it receives.
 */
package com.solterio.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HeaderDepthListener implements PropertyChangeListener {
    final CategoryHeaderBean header;

    HeaderDepthListener(CategoryHeaderBean header) {
        this.header = header;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The categoryHeader may not exist yet, so the update is skipped until one is present.
        if (header.categoryHeader != null)
            header.categoryHeader.setRowLevelCount(header.getCategoryDepth());
    }
}
