/*
 * Asks the owning category tree to refresh one category node whenever any property change arrives,
 * whatever property changed.
 */
package com.solterio.beans;

import com.solterio.calendar.category.Category;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;

class CategoryNodeChangeListener implements PropertyChangeListener
{
    final JTree tree;
    final Object id;
    final Category category;
    final CategoryTreeCellRenderer renderer;

    CategoryNodeChangeListener(CategoryTreeCellRenderer cellRndr, JTree jTree, Object catId, Category cat)
    {
        renderer = cellRndr;
        tree = jTree;
        id = catId;
        category = cat;
    }

    /**
     * The cast requires the stored tree to be a CategoryTree; the category goes along as the
     * source, but refreshCategoryNode finds the node by id alone.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        ((CategoryTree) tree).refreshCategoryNode(id, category);
    }
}
