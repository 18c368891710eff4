/*
 * On a property change from a Category, it finds the category registered under the source's id and
 * tells the tree's DefaultTreeModel that this node changed.
 */
package com.solterio.beans;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultTreeModel;

class TreeNodeChangeListener implements PropertyChangeListener {
    final CategoryTreeBean tree;

    TreeNodeChangeListener(CategoryTreeBean tree) {
        this.tree = tree;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The event source must be a Category and the tree's model a DefaultTreeModel, or the
        // casts throw.
        Category cat = CategoryDepository.getCategory(((Category) evt.getSource()).getId());
        ((DefaultTreeModel) tree.tree.getModel()).nodeChanged(cat);
    }
}
