/*
 * A JTree of Category nodes that hands each input event to the interactors cached by its cell
 * renderer, and only then to normal Swing handling. Each cache entry is keyed by a parent/category
 * id pair, and only entries whose category is still in the depository and whose row is visible
 * receive the event. A tree expansion listener added in the constructor calls refreshHitAreas on
 * every expand and collapse, so cached interactors reset their hit areas as rows move. Selection
 * keys and the category tree used for node refreshes come from the CategoryTreeBean given at
 * construction.
 */
package com.solterio.beans;

import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseInteractionListener;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.DualObject;
import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

class CategoryTree extends JTree
{
    /**
     * Listener set typed for MouseInteractionListener, handed to every MouseKeyInteractor when
     * refreshHitAreas resets its hit areas.
     */
    private final ListenerSet listenerSet = new ListenerSet(MouseInteractionListener.class);
    final CategoryTreeBean bean;

    CategoryTree(CategoryTreeBean ctb)
    {
        super();
        bean = ctb;
        addTreeExpansionListener(new TreeExpansionRefresher(this, bean));
    }

    protected void processEvent(AWTEvent evt)
    {
        TreeCellRenderer cellRenderer = getCellRenderer();
        if(evt instanceof InputEvent && cellRenderer instanceof CategoryTreeCellRenderer)
        {
            InputEvent e = (InputEvent) evt;
            // getInteractorCache returns a copy made under the renderer's lock, so rendering that
            // adds entries while this loop runs does not disturb the iteration.
            Set set = ((CategoryTreeCellRenderer) cellRenderer).getInteractorCache().entrySet();
            for(Iterator it = set.iterator(); it.hasNext();)
            {
                Map.Entry mapEntry = (Map.Entry) it.next();
                Object catID = ((DualObject) mapEntry.getKey()).getObject2();
                Category cat = CategoryDepository.getCategory(catID);

                // getPathToRoot walks up the category's tree parents; a category inside a
                // collapsed folder is not visible, so its interactors get no events.
                if(cat != null && isVisible(new TreePath(((DefaultTreeModel) getModel()).getPathToRoot(cat))))
                {
                    Interactor[] ints = (Interactor[]) mapEntry.getValue();
                    for(int i = 0; i < ints.length; i++)
                        ints[i].processEvent(e);
                }
            }

            // On each mouse move the tree's own cursor is set to null, which in AWT means it shows
            // its parent's cursor.
            if(e.getID() == MouseEvent.MOUSE_MOVED)
                setCursor(null);
        }

        // Swing's own handling runs after the interactors, so selection, expansion and key
        // handling still take place.
        super.processEvent(evt);
    }

    /**
     * Passes null hit areas and the listener set to each MouseKeyInteractor in the cache; other
     * interactor types are left alone. Does nothing if another renderer is installed.
     */
    final void refreshHitAreas()
    {
        TreeCellRenderer cellRenderer = getCellRenderer();
        if(!(cellRenderer instanceof CategoryTreeCellRenderer))
            return;

        Set set = ((CategoryTreeCellRenderer) cellRenderer).getInteractorCache().entrySet();
        for(Iterator it = set.iterator(); it.hasNext();)
        {
            Map.Entry mapEntry = (Map.Entry) it.next();

            Interactor[] ints = (Interactor[]) mapEntry.getValue();
            for(int i = 0; i < ints.length; i++)
            {
                if(ints[i] instanceof MouseKeyInteractor)
                    ((MouseKeyInteractor) ints[i]).setHitAreas(null, listenerSet);
            }
        }
    }

    public PropertyKey getLabelSelectedKey()
    {
        return bean.getLabelSelectedKey();
    }

    /**
     * Returns the key used to get and set category selection from the Category object.
     * @return The key used to get and set category selection from the Category object.
     */
    public PropertyKey getCheckSelectedKey()
    {
        return bean.getCheckSelectedKey();
    }

    /**
     * Refreshes the <code>Category</code> under the specified id.
     * @param id The id of the <code>Category</code> to refresh.
     * @param source The parent category the change was registered for. Not used.
     */
    public void refreshCategoryNode(Object id, Category source)
    {
        // Locks on the bean's category tree and re-reads the category by id, so a category no
        // longer in the depository is skipped without a repaint.
        synchronized(bean.categoryTree)
        {
            Category category = CategoryDepository.getCategory(id);
            if(category != null)
            {
                ((DefaultTreeModel) bean.categoryTree.getModel()).nodeChanged(category);
                repaint();
            }
        }
    }

    public Category getCategoryAtLocation(int x, int y)
    {
        TreePath path = getPathForLocation(x, y);
        // Returns null when the point is over no row.
        return path != null ? (Category) path.getLastPathComponent() : null;
    }

    /**
     * Returns the parent of the category shown on the row, not the category itself: for a path
     * root > A > B it gives A, and a row holding the root alone gives the root. A row outside the
     * tree throws IndexOutOfBoundsException.
     */
    public Category getCategoryAtRow(int row)
    {
        TreePath path = getPathForRow(row);
        if(path == null)
            throw new IndexOutOfBoundsException("row " + row + " does not exist.");

        Object[] pathObjects = path.getPath();
        return pathObjects.length > 1 ? (Category) pathObjects[pathObjects.length-2] : (Category) pathObjects[0];
    }
}
