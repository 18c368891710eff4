/*
 * A tree model over Category nodes that, when the bean has a category filter, shows only the
 * children the filter accepts. Child lookup, count and index rebuild the visible child list from
 * the parent's child ids on every call, so results follow the filter and the depository at call
 * time. Removal and change notices convert nodes to visible indices, and a node the filter hides
 * sends no event. Without a filter, lookup, count and index fall back to DefaultTreeModel.
 */
package com.solterio.beans;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class FilteredTreeModel extends DefaultTreeModel
{
    final CategoryTreeBean bean;

    public FilteredTreeModel(CategoryTreeBean ctb, TreeNode treeNode, boolean asksAllowsChildren)
    {
        super(treeNode, asksAllowsChildren);
        bean = ctb;
    }

    // Only the children accepted by the bean's filter are shown, if a filter is set
    public Object getChild(Object parent, int index)
    {
        if(bean.categoryFilter == null)
            return super.getChild(parent, index);

        // The index counts visible children only; an index out of range throws from ArrayList.get.
        return getVisibleChildren(parent).get(index);
    }

    public int getChildCount(Object parent)
    {
        if(bean.categoryFilter == null)
            return super.getChildCount(parent);

        return getVisibleChildren(parent).size();
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        if(bean.categoryFilter == null)
            return super.getIndexOfChild(parent, child);

        ArrayList visibleChildren = getVisibleChildren(parent);
        for(int i = 0; i < visibleChildren.size(); i++)
        {
            // Compares by identity, so the child must be the same instance the depository returns.
            if(visibleChildren.get(i) == child)
                return i;
        }

        return -1;
    }

    public void removeNodeFromParent(MutableTreeNode node)
    {
        MutableTreeNode parent = (MutableTreeNode) node.getParent();
        if(parent == null)
            throw new IllegalArgumentException("node does not have a parent.");

        int[] childIndices = new int[1];
        Object[] removedArray = new Object[1];

        // Under a filter this index is the visible position, used for the event only; the node
        // itself is removed from the parent's real children. A hidden node (-1) sends no event.
        childIndices[0] = getIndexOfChild(parent, node);
        parent.remove(node);
        removedArray[0] = node;
        if(childIndices[0] != -1)
            nodesWereRemoved(parent, childIndices, removedArray);
    }

    /**
     * Unlike DefaultTreeModel, the index comes from the filtered list, so a node hidden by the
     * filter sends no change event.
     */
    public void nodeChanged(TreeNode node)
    {
        if(listenerList != null && node != null)
        {
            TreeNode parent = node.getParent();

            if(parent != null)
            {
                int anIndex = getIndexOfChild(parent, node);
                if(anIndex != -1)
                {
                    int[] cIndexs = new int[1];

                    cIndexs[0] = anIndex;
                    nodesChanged(parent, cIndexs);
                }
            } else if(node == getRoot())
            {
                // The root has no index in any parent, so null child indices mark the root itself
                // as changed.
                nodesChanged(node, null);
            }
        }
    }

    /**
     * Assumes the parent is a Category and costs one depository lookup per child id. Example:
     * child ids [a, b, c] with b rejected give [a, c], so getChild(p, 1) is c and
     * getIndexOfChild(p, b) is -1.
     */
    private ArrayList getVisibleChildren(Object parent)
    {
        Category category = (Category)parent;
        Object[] childrenIDs = category.getChildrenIDs();
        ArrayList visibleChildren = new ArrayList(childrenIDs.length);

        for(int i = 0; i < childrenIDs.length; i++)
        {
            // A child id missing from the depository passes null to the filter.
            Category child = CategoryDepository.getCategory(childrenIDs[i]);
            if(bean.categoryFilter.isVisible(child, category))
                visibleChildren.add(child);
        }

        return visibleChildren;
    }
}
