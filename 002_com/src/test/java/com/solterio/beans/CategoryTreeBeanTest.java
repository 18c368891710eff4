/*
 * Drives a CategoryTreeBean with synthetic mouse events on its JTree. It checks check-box
 * toggling, a folder's derived checked state, repainting of a hovered row, interactor cache
 * entries for a category with two parents, and node removal under a filter. show hides the root
 * and records each interaction as a string of command, category ID and checked state in heard. The
 * tests compare those strings. mouse paints the tree before it dispatches, so row bounds exist
 * when the event is hit-tested. Categories are never removed from the static depository here, so
 * each test uses its own IDs to avoid clashing with the others.
 */
package com.solterio.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.DualObject;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

/**
 * The check-box category tree as the Google demo sets it up (root hidden): a press on a row's check
 * box, given to the tree as the mouse gives it, toggles the category's checked state before the
 * interaction listeners hear of it; a folder shows the state of its children and gives them its own.
 */
public class CategoryTreeBeanTest
{
    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh bean and
     * an empty heard list.
     */
    private final CategoryTreeBean bean = new CategoryTreeBean();
    /**
     * Strings from both the interaction listener and the tree model listener go into this one list
     * in the order they arrive.
     */
    private final ArrayList heard = new ArrayList();

    /**
     * The checked value is set silently, before the category is registered, so no change is fired
     * before the tree exists; a null value leaves the category without a state of its own.
     */
    private static Category add(Object id, Object parentId, Boolean checked)
    {
        Category c = new Category(id, "Category " + id, parentId);
        c.setPropertySilent(CategoryTreeBean.CHECK_SELECTED_KEY, checked, Boolean.FALSE);
        CategoryDepository.addBrokedCategory(c, CategoryTreeBeanTest.class, 0);
        return c;
    }

    /**
     * With the root hidden, row 0 is the first child of rootId. The listener reads the checked
     * state at the moment it is told, which shows whether the toggle happened before notification.
     */
    private void show(Object rootId)
    {
        bean.setRootVisible(false);
        bean.setRootCategoryId(rootId);
        bean.addInteractionListener(new InteractionListener() {
            public void interactionOccured(InteractionEvent e)
            {
                Category c = CategoryDepository.getCategory(e.getInteractor().getInteracted());
                heard.add(e.getCommand().getValue() + " " + c.getId() + " " + CategoryTreeBean.getCheckedState(CategoryTreeBean.CHECK_SELECTED_KEY, c));
            }
        });
    }

    /**
     * Paints the tree, as its window would, so the rows' hit areas are known, and gives it a mouse
     * event at <code>x</code> in the row.
     */
    private void mouse(int id, int row, int x)
    {
        // The tree is sized to its preferred size so its rows get bounds. The image is only a
        // paint target and its pixels are discarded.
        bean.tree.setSize(bean.tree.getPreferredSize());
        bean.tree.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).createGraphics());
        Rectangle r = bean.tree.getRowBounds(row);
        // The event lands at mid-height of the row, so it hits that row rather than the one above
        // or below it.
        bean.tree.dispatchEvent(new MouseEvent(bean.tree, id, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }

    private void pressCheck(int row)
    {
        // The press lands 8 pixels into the row, where the check box is drawn at the row's left
        // edge.
        mouse(MouseEvent.MOUSE_PRESSED, row, 8);
    }

    @Test
    public void checkPressTogglesTheCategory()
    {
        add("ctbRoot", null, null);
        add("ctbWork", "ctbRoot", Boolean.TRUE);
        show("ctbRoot");
        // Added once the tree is set up, as the demo adds its calendars
        Category home = add("ctbHome", "ctbRoot", Boolean.FALSE);

        // Children are listed in the order they were added, so ctbWork is row 0 and ctbHome is row
        // 1. Two presses take ctbHome from false to true and back, while ctbWork stays true.
        pressCheck(1);
        assertEquals(Boolean.TRUE, home.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY));
        pressCheck(1);
        assertEquals(Boolean.FALSE, home.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY));
        assertEquals(Boolean.TRUE, CategoryDepository.getCategory("ctbWork").getProperty(CategoryTreeBean.CHECK_SELECTED_KEY));
        // The listener already sees the new state on each press, which proves the toggle happens
        // before the listeners are told.
        assertEquals("[checkClicked ctbHome true, checkClicked ctbHome false]", heard.toString());
    }

    @Test
    public void folderShowsItsChildrenAndSetsThem()
    {
        add("ctbRoot2", null, null);
        Category folder = add("ctbFolder", "ctbRoot2", null);
        Category one = add("ctbOne", "ctbFolder", Boolean.TRUE);
        Category two = add("ctbTwo", "ctbFolder", Boolean.FALSE);
        show("ctbRoot2");
        // The folder's children disagree (one true, one false), and a folder with mixed children
        // reports a null checked state.
        assertNull(CategoryTreeBean.getCheckedState(CategoryTreeBean.CHECK_SELECTED_KEY, folder));

        // The first press checks the mixed folder and passes true down to both children, which is
        // why two (false before) becomes true. The second press passes false down, which is why
        // one (true before) becomes false.
        pressCheck(0);
        assertEquals(Boolean.TRUE, two.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY));
        pressCheck(0);
        assertEquals(Boolean.FALSE, one.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY));
        assertEquals("[checkClicked ctbFolder true, checkClicked ctbFolder false]", heard.toString());
    }

    @Test
    public void mouseOverALabelRepaintsItsRowAfterACollection()
    {
        add("ctbRoot3", null, null);
        add("ctbHover", "ctbRoot3", Boolean.TRUE);
        bean.setLeafMouseOverUnderline(new Integer(1));
        show("ctbRoot3");
        // The first move, 1 pixel into row 0, places the pointer over the row before the model
        // listener exists, so any change fired by this move is not recorded.
        mouse(MouseEvent.MOUSE_MOVED, 0, 1);
        bean.tree.getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { heard.add("changed " + e.getChildren()[0]); }
            public void treeNodesInserted(TreeModelEvent e) { }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });
        // A collection is forced between the two moves; the second move must still fire a change
        // for the row afterwards.
        System.gc();

        // Moving to x 30 reaches the label, and the model reports a node change whose child prints
        // as the category's name, "Category ctbHover".
        mouse(MouseEvent.MOUSE_MOVED, 0, 30);
        assertEquals("[changed Category ctbHover]", heard.toString());
    }

    @Test
    public void categoryWithTwoParentsHasInteractorsForEachPlace()
    {
        add("ctbRoot4", null, null);
        add("ctbA", "ctbRoot4", Boolean.TRUE);
        add("ctbB", "ctbRoot4", Boolean.TRUE);
        Category both = new Category("ctbBoth", "Both", "ctbA");
        // The parent IDs property gives ctbBoth two parents, so the tree shows it under both ctbA
        // and ctbB.
        both.setPropertySilent(Category.PROP_PARENT_IDS, new Object[] {"ctbA", "ctbB"}, Boolean.FALSE);
        CategoryDepository.addBrokedCategory(both, CategoryTreeBeanTest.class, 0);
        show("ctbRoot4");
        bean.tree.expandRow(0);
        // After row 0 (ctbA) is expanded, ctbBoth becomes row 1 and ctbB moves to row 2, which
        // this call expands.
        bean.tree.expandRow(2);
        // The move repaints the tree through mouse(), and painting fills the renderer's interactor
        // cache for each visible row.
        mouse(MouseEvent.MOUSE_MOVED, 0, 1);

        TreeSet places = new TreeSet();
        // Cache keys are DualObject pairs of parent and child, so ctbBoth has one entry per place.
        // A TreeSet sorts the keys into a stable string.
        for (Iterator it = ((CategoryTreeCellRenderer) bean.tree.getCellRenderer()).getInteractorCache().keySet().iterator(); it.hasNext(); ) {
            DualObject key = (DualObject) it.next();
            places.add(key.getObject1() + ">" + key.getObject2());
        }
        assertEquals("[ctbA>ctbBoth, ctbB>ctbBoth, ctbRoot4>ctbA, ctbRoot4>ctbB]", places.toString());
    }

    @Test
    public void removingUnderAFilterTakesTheNodeItself()
    {
        add("ctbRoot5", null, null);
        Category hidden = add("ctbHidden", "ctbRoot5", Boolean.TRUE);
        add("ctbShown", "ctbRoot5", Boolean.TRUE);
        Category last = add("ctbLast", "ctbRoot5", Boolean.TRUE);
        show("ctbRoot5");
        // The filter is installed after show and hides ctbHidden from the tree model from then on.
        bean.categoryFilter = new CategoryTreeBean.CategoryNodeFilter() {
            public boolean isVisible(Category child, Category parent) { return child.getId() != "ctbHidden"; }
        };
        FilteredTreeModel model = (FilteredTreeModel) bean.tree.getModel();
        // ctbLast is visible when it is removed. ctbHidden is removed while the filter hides it,
        // yet it leaves the root's children IDs too, so only ctbShown remains.
        model.removeNodeFromParent(last);
        model.removeNodeFromParent(hidden);
        assertEquals("[ctbShown]", Arrays.asList(CategoryDepository.getCategory("ctbRoot5").getChildrenIDs()).toString());
    }
}
