/*
 * Tests the static CategoryDepository. It covers adding categories under parent IDs and the tree
 * links that result, the event order of a plain and a deep removal, refusal of an unknown parent,
 * child enumeration and sorting by a property through a serialized CategorySorter, and logging of
 * removals. The depository, its listeners and its logger are shared statics, so each test uses its
 * own ID prefix and undoes its changes in finally blocks.
 */
package com.solterio.calendar.category;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solterio.util.PropertyKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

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
        // Each structure event is recorded as the category's name and the event's type.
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
            // The last argument reaches listeners as the event type: 0 for these adds and 1 for
            // the removals below.
            CategoryDepository.addBrokedCategory(top, this, 0);
            CategoryDepository.addBrokedCategory(new Category("dt1", "One", "dt"), this, 0);
            CategoryDepository.addBrokedCategory(new Category("dt2", "Two", "dt"), this, 0);
            CategoryDepository.addBrokedCategory(new Category("dt21", "TwoOne", "dt2"), this, 0);

            assertSame(CategoryDepository.getRoot(), top.getParent());
            assertArrayEquals(new Object[] {"dt1", "dt2"}, top.getChildrenIDs());
            assertEquals("One", ((Category)top.getChildAt(0)).getName());
            // getDeepUpwards walks up from the grandchild dt21 through dt2 and finds the ancestor
            // dt.
            assertSame(top, CategoryDepository.getCategory("dt21").getDeepUpwards("dt"));

            // Removing a category takes it out of its parent, and the deep remove takes its children too.
            CategoryDepository.removeBrokedCategoryById("dt1", this, 1);
            assertArrayEquals(new Object[] {"dt2"}, top.getChildrenIDs());
            // The deep removal tells children before parents: TwoOne, then Two, then Top.
            CategoryDepository.removeBrokedCategoryByIdDeep("dt", this, 1);
            assertNull(CategoryDepository.getCategory("dt21"));
            assertNull(CategoryDepository.getCategory("dt"));
            assertEquals(-1, CategoryDepository.getRoot().getIndex(top));

            // Trace: four adds in adding order, One from the plain removal, then the deep
            // removal's three events.
            assertEquals("[Top 0, One 0, Two 0, TwoOne 0, One 1, TwoOne 1, Two 1, Top 1]", types.toString());
        } finally {
            // The static listener is removed so later tests do not add to this list.
            CategoryDepository.removeCategoryStructureListener(l);
        }
    }

    @Test(expected = IllegalStateException.class)
    public void aMissingParentIsRefused()
    {
        try {
            CategoryDepository.addBrokedCategory(new Category("dm", "Orphan", "no such parent"), this, 0);
        } finally {
            // The finally removal runs before the expected exception leaves the test.
            CategoryDepository.removeBrokedCategoryById("dm", this, -1);
        }
    }

    @Test
    public void childrenAreEnumeratedAndSortedOnTheProperty() throws Exception
    {
        Category top = new Category("ds", "Sorted", null);
        CategoryDepository.addBrokedCategory(top, this, -1);
        PropertyKey rank = PropertyKey.getKey("dsRank", Integer.class);
        String[] names = {"Bee", "Ant", "Cat"};
        for (int i = 0; i < names.length; i++) {
            Category c = new Category("ds" + i, names[i], "ds");
            // The ranks fall as names are added: Bee 3, Ant 2, Cat 1.
            c.setPropertySilent(rank, Integer.valueOf(names.length - i), Boolean.FALSE);
            CategoryDepository.addBrokedCategory(c, this, -1);
        }
        try {
            ArrayList children = Collections.list(top.children());
            // children() enumerates in adding order, not by name or rank.
            assertEquals("[Bee, Ant, Cat]", names(children));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new CategorySorter(rank, null, true));
            out.close();
            // The sorter is read back from bytes before use, so the sort runs with the
            // deserialized copy; it orders by rank 1, 2, 3.
            Collections.sort(children, (CategorySorter) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
            assertEquals("[Cat, Ant, Bee]", names(children));
        } finally {
            CategoryDepository.removeBrokedCategoryByIdDeep("ds", this, -1);
        }
    }

    private static String names(ArrayList categories)
    {
        ArrayList names = new ArrayList();
        for (int i = 0; i < categories.size(); i++)
            names.add(((Category) categories.get(i)).getName());
        return names.toString();
    }

    @Test
    public void removalsAreLogged()
    {
        final ArrayList logged = new ArrayList();
        // An anonymous logger at FINE with no parent handlers sends its records only to this list.
        Logger logger = Logger.getAnonymousLogger();
        logger.setLevel(Level.FINE);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord r) { logged.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        CategoryDepository.addBrokedCategory(new Category("dl", "Logged", null), this, -1);
        // The logger is set after the add, so only the removal's message is recorded.
        CategoryDepository.setLogger(logger);
        try {
            CategoryDepository.removeBrokedCategoryById("dl", this, -1);
        } finally {
            // Resetting to null keeps later tests from logging into this handler.
            CategoryDepository.setLogger(null);
        }
        assertEquals("[Removing: dl]", logged.toString());
    }
}
