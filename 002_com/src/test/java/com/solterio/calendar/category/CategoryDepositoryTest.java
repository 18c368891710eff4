package com.solterio.calendar.category;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Categories added to and removed from the depository under their parents.
 */
public class CategoryDepositoryTest
{
    @Test
    public void categoriesJoinAndLeaveTheirParents()
    {
        final ArrayList types = new ArrayList();
        CategoryStructureListener l = new CategoryStructureListener() {
            public void categoryStructureChanged(CategoryStructureEvent e)
            {
                types.add(e.getCategory().getName() + " " + e.getType());
            }
        };
        CategoryDepository.addCategoryStructureListener(l);
        try {
            // A null parent is the depository's root.
            Category top = new Category("dt", "Top", null);
            CategoryDepository.addBrokedCategory(top, this, 0);
            CategoryDepository.addBrokedCategory(new Category("dt1", "One", "dt"), this, 0);
            CategoryDepository.addBrokedCategory(new Category("dt2", "Two", "dt"), this, 0);
            CategoryDepository.addBrokedCategory(new Category("dt21", "TwoOne", "dt2"), this, 0);

            assertSame(CategoryDepository.getRoot(), top.getParent());
            assertArrayEquals(new Object[] {"dt1", "dt2"}, top.getChildrenIDs());
            assertEquals("One", ((Category)top.getChildAt(0)).getName());
            assertSame(top, CategoryDepository.getCategory("dt21").getDeepUpwards("dt"));

            // Removing a category takes it out of its parent, and the deep remove takes its children too.
            CategoryDepository.removeBrokedCategoryById("dt1", this, 1);
            assertArrayEquals(new Object[] {"dt2"}, top.getChildrenIDs());
            CategoryDepository.removeBrokedCategoryByIdDeep("dt", this, 1);
            assertNull(CategoryDepository.getCategory("dt21"));
            assertNull(CategoryDepository.getCategory("dt"));
            assertEquals(-1, CategoryDepository.getRoot().getIndex(top));

            assertEquals("[Top 0, One 0, Two 0, TwoOne 0, One 1, TwoOne 1, Two 1, Top 1]", types.toString());
        } finally {
            CategoryDepository.removeCategoryStructureListener(l);
        }
    }

    @Test(expected = IllegalStateException.class)
    public void aMissingParentIsRefused()
    {
        try {
            CategoryDepository.addBrokedCategory(new Category("dm", "Orphan", "no such parent"), this, 0);
        } finally {
            CategoryDepository.removeBrokedCategoryById("dm", this, -1);
        }
    }
}
