/*
 * Puts a year-long date area bean with fixed 18-pixel rows into a packed JFrame and checks two
 * scrolling setups. In the first, the rows are taller than the bean's 200 by 300 size, so the
 * bean's own scroll pane scrolls and the west header follows it. In the second, the bean sits in
 * an outer JScrollPane without a preferred size of its own, so the area fills the bean and the
 * outer pane scrolls. In both, scrollToShowRange must bring the first week of December into the
 * visible view rectangle. The frame is disposed after each test.
 */
package com.solterio.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtFixed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * A year of 18 pixel week rows (954 pixels, as the Google demo's mini area) in a 200 x 300 bean.
 */
public class DateAreaBeanScrollTest
{
    /**
     * Each test gets its own frame, and pack realizes its components so sizes and viewports exist
     * before the assertions.
     */
    private final JFrame frame = new JFrame();

    @After
    public void dispose()
    {
        frame.dispose();
    }

    private DateAreaBean yearArea()
    {
        DateAreaBean bean = new DateAreaBean();
        bean.setVisibleDateRangeString("20260101T000000000-20261231T235959999");
        GridDimensionLayoutBean rows = new GridDimensionLayoutBean();
        // Every row gets a fixed 18 pixels, so the area's height comes from the number of week
        // rows and not from the room it is given.
        rows.setRowSizeNormal(new SizeSpec(new AtFixed(18f), null, null));
        bean.setSecondaryDimensionLayout(rows);
        bean.setPreferredSize(new Dimension(200, 300));
        return bean;
    }

    /**
     * The range takes the area's time zone and locale, so its milliseconds match the area's
     * calendar and the grid finds a box for it.
     */
    private static ImmutableDateRange december(DefaultDateArea da)
    {
        ImmutableDateRange visible = da.getVisibleDateRange();
        return new DateRange("20261201T000000000-20261207T235959999", visible.getTimeZone(), visible.getLocale()).getImmutable();
    }

    @Test
    public void anAreaLargerThanItsContainerScrollsToARangeAndItsSideHeaderFollows() throws Exception
    {
        DateAreaBean bean = yearArea();
        DateHeaderBean west = new DateHeaderBean();
        west.setHeaderRows(new CellDecorationRow[] {new CellDecorationRow(44, null, new AtFixed(20f), null, null, null, null, null, null, null, null)});
        bean.setWestDateHeader(west);
        frame.getContentPane().add(bean);
        frame.pack();
        DefaultDateArea da = bean.getDateArea();
        JScrollPane pane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, da);
        // A vertical bar appears because the rows are taller than the 300 pixels. No horizontal
        // bar appears, because the width follows the viewport.
        assertTrue(pane.getVerticalScrollBar().isVisible());
        assertFalse(pane.getHorizontalScrollBar().isVisible());

        bean.scrollToShowRange(december(da), 0f, 0f);
        Rectangle box = da.getDateGrid().getBoundingBoxForDateRange(december(da), 0);
        // The box is in the area's coordinates, which are the coordinates of the viewport's view,
        // so it can be compared with the view rectangle directly.
        assertTrue(pane.getViewport().getViewRect().contains(box));

        // The header follows once the area's move is dispatched.
        SwingUtilities.invokeAndWait(() -> {});
        // The bean's first child is the header's scroll pane. Its view y equals minus the area's
        // y, so the header is scrolled by the same amount as the area.
        JViewport headerPort = ((JScrollPane)bean.getComponent(0)).getViewport();
        assertEquals(-da.getY(), headerPort.getViewPosition().y);
    }

    @Test
    public void anAreaThatFitsFillsItsRoomAndScrollsThePaneAroundTheBean()
    {
        DateAreaBean bean = yearArea();
        JScrollPane outer = new JScrollPane(bean);
        // Clearing the bean's preferred size lets the bean take its size from the area, while the
        // outer pane takes the 200 by 300.
        bean.setPreferredSize(null);
        outer.setPreferredSize(new Dimension(200, 300));
        frame.getContentPane().add(outer);
        frame.pack();
        DefaultDateArea da = bean.getDateArea();
        // The inner pane needs no bar because the area is as large as the bean, as the next
        // assertion checks.
        assertFalse(((JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, da)).getVerticalScrollBar().isVisible());
        assertEquals(bean.getSize(), da.getSize());

        bean.scrollToShowRange(december(da), 0f, 0f);
        // The outer viewport's view is the bean, so the December box is converted from area
        // coordinates to bean coordinates before the check.
        assertTrue(outer.getViewport().getViewRect().contains(SwingUtilities.convertRectangle(da, da.getDateGrid().getBoundingBoxForDateRange(december(da), 0), bean)));
    }
}
