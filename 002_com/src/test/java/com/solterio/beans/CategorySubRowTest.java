/*
 * Builds a date area bean over seven whole days with a category root that has two children. It
 * lays the area out at 700 by 480 and checks that each day column of the date grid splits into two
 * sub columns, each with a filter that accepts only its own category. Setting the root by ID to a
 * childless category then removes the sub columns. The categories live in the static
 * CategoryDepository, so the finally block removes the whole tree; otherwise later tests would
 * still find "sr", "sr1" and "sr2".
 */
package com.solterio.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.category.Categorizable;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.GridRow;

import org.junit.Test;

/**
 * The children of the category root split each day column of a date area bean into sub columns.
 */
public class CategorySubRowTest
{
    /**
     * Wraps one category ID as a categorizable item, so a sub column's filter can be tried without
     * building an activity.
     */
    private static Categorizable in(final String id)
    {
        return new Categorizable() {
            public Object[] getCategoryIDs()
            {
                return new Object[] {id};
            }
        };
    }

    @Test
    public void childrenOfTheRootSplitEachColumn()
    {
        Category root = new Category("sr", "MyRoot", null);
        // The root is added before its children because the depository refuses a category whose
        // parent ID it does not already hold.
        CategoryDepository.addBrokedCategory(root, this, 0);
        CategoryDepository.addBrokedCategory(new Category("sr1", "Mark", "sr"), this, 0);
        CategoryDepository.addBrokedCategory(new Category("sr2", "Steve", "sr"), this, 0);
        try {
            DateAreaBean bean = new DateAreaBean();
            // Day columns of half hour rows, as the decorators demo has them.
            bean.setPrimaryDimension(1);
            bean.setPrimaryDimensionCellType(46);
            bean.setPrimaryDimensionCellTypeCount(30);
            bean.setWrapBoundary(Integer.valueOf(44));
            // The range runs from midnight of the first day to the last millisecond of the
            // seventh, which gives the seven columns asserted below.
            bean.setVisibleDateRangeString("20070129T000000000-20070204T235959999");
            bean.setCategoryRoot(root);
            DefaultDateArea area = bean.getDateArea();
            area.setSize(700, 480);
            // Columns get their start and end positions only during layout, so every position
            // assertion below depends on this call.
            area.doLayout();

            // Each column is a GridRow whose own grid rows are the category sub columns, in the
            // order the root's children were added.
            GridRow[] columns = area.getDateGrid().getColumns();
            assertEquals(7, columns.length);
            for(int c = 0; c < columns.length; c++)
            {
                GridRow[] subs = columns[c].getGridRows();
                assertEquals(2, subs.length);
                assertEquals("Mark", subs[0].getFilter().getName());
                assertEquals("Steve", subs[1].getFilter().getName());
                assertTrue(subs[0].getFilter().accept(in("sr1")));
                assertFalse(subs[0].getFilter().accept(in("sr2")));
                // The second filter is a CategoryFilter whose first category is sr2 itself, not a
                // copy under another ID.
                assertEquals("sr2", ((CategoryFilter)subs[1].getFilter()).getCategories()[0].getId());
                // A sub column has no rows of its own, because sr1 and sr2 have no children.
                assertNull(subs[0].getGridRows());
                // The sub columns share the column's width.
                assertEquals(columns[c].getStart(), subs[0].getStart());
                // The first sub column ends exactly where the second begins, so the two halves
                // leave no gap and do not overlap.
                assertEquals(subs[0].getEnd(), subs[1].getStart());
                assertEquals(columns[c].getEnd(), subs[1].getEnd());
                assertEquals(50, subs[0].getSize());
            }

            // Set by its ID, and without children, the columns have no sub columns.
            bean.setCategoryRoot("sr2");
            assertNull(area.getDateGrid().getColumns()[0].getGridRows());
        } finally {
            // The cleanup runs even when an assertion fails, so the shared static depository never
            // keeps sr or its children for other tests.
            CategoryDepository.removeBrokedCategoryByIdDeep("sr", this, -1);
        }
    }
}
