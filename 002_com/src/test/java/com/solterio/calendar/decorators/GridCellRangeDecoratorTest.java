package com.solterio.calendar.decorators;

import static org.junit.Assert.assertEquals;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.util.dates.DateRange;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Where a grid cell range decorator paints: in pixels inside each cell (mode 0) or over a range of
 * cells given by their indices (mode 2).
 */
public class GridCellRangeDecoratorTest
{
    @Test
    public void rectanglesInBothModes()
    {
        // Two day columns of 100 px and 48 half hour rows of 10 px.
        DefaultDateArea area = new DefaultDateArea();
        area.setVisibleDateRange(new DateRange("20070129T000000000-20070130T235959999", TimeZone.getTimeZone("UTC"), Locale.US));
        area.setWrapBoundary(Integer.valueOf(44));
        area.setSize(200, 480);
        area.doLayout();

        // Mode 0: a 4 px band at the top of every cell.
        GridCellRangeDecorator band = new GridCellRangeDecorator(area, 20, new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, new AtStart(4)), Color.GRAY, 0, false);
        Rectangle[] rects = band.getRectangles();
        assertEquals(2 * 48, rects.length);
        assertEquals(new Rectangle(0, 0, 100, 4), rects[0]);
        assertEquals(new Rectangle(100, 170, 100, 4), rects[48 + 17]);

        // Mode 2: column 0 to 1 and rows 16 to 34 (08:00 to 17:00), one pixel wider by the correction.
        GridCellRangeDecorator cells = new GridCellRangeDecorator(area, 20, new AbsRect(AtStart.START0, new AtStart(16), AtStart.START1, new AtStart(34)),
                Color.CYAN, null, Color.LIGHT_GRAY, 2, false);
        assertEquals(new Rectangle(0, 160, 100, 180), cells.getRectangles()[0]);
        cells.setBoundsCorrection(new AbsRect(new Insets(0, 0, 0, -1)));
        assertEquals(new Rectangle(0, 160, 101, 180), cells.getRectangles()[0]);

        // Indices past the grid end at its last cell.
        cells = new GridCellRangeDecorator(area, 20, new AbsRect(new AtStart(1), new AtStart(40), new AtStart(5), new AtEnd(0)), Color.CYAN, 2, false);
        assertEquals(new Rectangle(100, 400, 100, 80), cells.getRectangles()[0]);
    }
}
