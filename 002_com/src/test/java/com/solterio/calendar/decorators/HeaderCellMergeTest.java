/*
 * Lays out eight days over 800 pixels and builds a header of three 20-pixel decoration rows. It
 * paints the header through a decorator subclass that records each cell rectangle instead of
 * drawing it. The recorded list follows row order: the top row's cells first, then the second
 * row's, then the third's, each from left to right.
 */
package com.solterio.calendar.decorators;

import static org.junit.Assert.assertEquals;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.numbers.AtFixed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * A date header merges the columns of a row into one cell per unit of the row's range type.
 */
public class HeaderCellMergeTest
{
    @Test
    public void cellsMergeByRangeType()
    {
        // Eight day columns on 800 pixels give 100 pixels per column.
        DefaultDateArea area = new DefaultDateArea();
        area.setVisibleDateRange(new DateRange("20070117T000000000-20070124T235959999", TimeZone.getTimeZone("UTC"), Locale.US));
        area.setWrapBoundary(Integer.valueOf(44));
        area.setSize(800, 480);
        area.doLayout();

        int[] types = {42, 43, 44};
        CellDecorationRow[] rows = new CellDecorationRow[types.length];
        // Each row is 20 pixels high, so the three rows start at y 0, 20 and 40.
        for(int i = 0; i < types.length; i++)
            rows[i] = new CellDecorationRow(types[i], new DateFormatList("dd", null), new AtFixed(20), null, null, null, null, null, null, null, null);
        HeaderDecorationSpec spec = new HeaderDecorationSpec(rows, 1, 9);
        // With no repetitions, the header gets no grid lines.
        DefaultGridLineProvider none = new DefaultGridLineProvider(new GridLineRepetition[0]);
        DateGridHeader header = new DateGridHeader(area, new GridLineSpecification(none, none), spec.getRangeTypes(), spec.getSizes(), 1);
        header.setSize(800, 60);

        final ArrayList cells = new ArrayList();
        // The override only records the cell; it ignores the graphics, range and label flag.
        HeaderAShapeGridDecorator dec = new HeaderAShapeGridDecorator(header, 150, spec, Locale.US) {
            protected void paintCell(Graphics2D g2, CellDecorationRow cdr, Rectangle cell, ImmutableDateRange range, boolean label) {
                cells.add(cell);
            }
        };
        Graphics2D g2 = new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB).createGraphics();
        // The clip covers the whole 800 x 60 header, so every cell is painted.
        dec.doPaint(g2, new Rectangle(0, 0, 800, 60));

        // One month cell, two week cells (Sunday 21 Jan starts a week), eight day cells.
        assertEquals(1 + 2 + 8, cells.size());
        assertEquals(new Rectangle(0, 0, 800, 20), cells.get(0));
        // The second week starts on the 21st, the fifth column, so it begins at x = 4 x 100 = 400.
        assertEquals(new Rectangle(0, 20, 400, 20), cells.get(1));
        assertEquals(new Rectangle(400, 20, 400, 20), cells.get(2));
        // Index 10 is the eighth day cell, after the month cell, two week cells and seven day
        // cells; it starts at 7 x 100 = 700.
        assertEquals(new Rectangle(700, 40, 100, 20), cells.get(10));
    }
}
