/*
 * After every expand and collapse, resets the hit areas of the interactors cached for the bean's
 * category tree, since the rows below have moved.
 */
package com.solterio.beans;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionRefresher implements TreeExpansionListener
{
    final CategoryTreeBean bean;
    final CategoryTree tree;

    TreeExpansionRefresher(CategoryTree catTree, CategoryTreeBean ctb)
    {
        tree = catTree;
        bean = ctb;
    }

    public void treeExpanded(TreeExpansionEvent event)
    {
        tree.bean.categoryTree.refreshHitAreas();
    }

    public void treeCollapsed(TreeExpansionEvent event)
    {
        tree.bean.categoryTree.refreshHitAreas();
    }
}
