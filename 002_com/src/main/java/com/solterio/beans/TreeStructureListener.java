/*
 * On any category structure change, it asks the tree bean to revalidate its nodes, passing null
 * and false.
 */
package com.solterio.beans;

import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;

class TreeStructureListener implements CategoryStructureListener {
    final CategoryTreeBean tree;

    TreeStructureListener(CategoryTreeBean tree) {
        this.tree = tree;
    }

    public void categoryStructureChanged(CategoryStructureEvent event) {
        tree.revalidateNodes(null, false);
    }
}
