/*
 * Builds date grids straight from UTC ranges in the US locale and checks which dates their
 * columns, rows and cells cover. It then lays out the rows of one day with a dimension layout that
 * gives the compressed hours a fixed size. range parses two instants joined by a dash; a string
 * with a single instant is only used for its start.
 */
package com.solterio.calendar.grid;

import static org.junit.Assert.assertEquals;

import com.solterio.beans.GridDimensionLayoutBean;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtFixed;

import java.awt.Point;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The grid of the grid line demo: which dates its cells cover and how high its rows are.
 */
public class DateGridTest
{
    /**
     * UTC keeps day boundaries, and the 48 half hours of a day, free of the default time zone.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static ImmutableDateRange range(String s)
    {
        return new DateRange(s, UTC, Locale.US).getImmutable();
    }

    @Test
    public void cellsMapToDates()
    {
        // Half hour cells, a new column each day.
        DateGrid grid = new DateGrid(range("20070117T000000000-20070124T235959999"), 1, 46, 30, Integer.valueOf(44), 1, null);
        assertEquals(8, grid.getColumnCount());
        assertEquals(48, grid.getRowCount());
        assertEquals(range("20070120T000000000-20070120T235959999").getStartMillis(), grid.getColumns()[3].getDateRange().getStartMillis());
        assertEquals(range("20070120T000000000-20070120T235959999").getEndMillis(), grid.getColumns()[3].getDateRange().getEndMillis());
        assertEquals(range("20070117T063000000").getStartMillis(), grid.getRows()[13].getDateRange().getStartMillis());
        assertEquals(range("20070117T065959999").getStartMillis(), grid.getRows()[13].getDateRange().getEndMillis());

        // A week wrap starts each row at the locale's first day of the week (Sunday 14 and 21 Jan),
        // so Wednesday 17 Jan stands in the fourth cell, and ends the last row with the range.
        grid = new DateGrid(range("20070117T000000000-20070124T235959999"), 1, 44, 1, Integer.valueOf(43), 1, null);
        assertEquals(2, grid.getColumnCount());
        assertEquals(7, grid.getRows().length);
        assertEquals(range("20070121T000000000").getStartMillis(), grid.getColumns()[1].getDateRange().getStartMillis());
        assertEquals(new Point(0, 3), grid.getCell(range("20070117T120000000").getStartMillis(), null, false));
    }

    @Test
    public void compressedRowsGetTheirSize()
    {
        // 00:00 to 06:00 and 18:00 to 24:00 are compressed to 2 pixels a row; the other rows want
        // 20.
        GridDimensionLayoutBean bean = new GridDimensionLayoutBean();
        bean.setCompressRowsFormat(1);
        bean.setCompressRowsRanges("0000-0600,1800-2400");
        bean.setRowSizeCompressed(new SizeSpec(new AtFixed(2), new AtFixed(2), new AtFixed(2)));
        bean.setRowSizeNormal(new SizeSpec(new AtFixed(20), null, null));
        // The segments are built for 30-minute rows (30 x 60,000 = 1,800,000 ms), 48 of them. The
        // preferred size is 24 compressed rows x 2 plus 24 normal rows x 20, which is 528.
        DefaultGridDimensionLayout layout = new DefaultGridDimensionLayout(0, new GridSegmentSpec(bean.createSegments(30 * 60000L), 48), null, true);
        assertEquals(24 * 2 + 24 * 20, layout.getPreferredSize());

        GridRow[] rows = new DateGrid(range("20070117T000000000-20070117T235959999"), 1, 46, 30, Integer.valueOf(44), 1, null).getRows();
        // At 528 each normal row gets 20. At 552 the 24 extra pixels spread over the 24 normal
        // rows, giving 21 each. At 480, below the preferred size, normal rows stay at 20 and the
        // rows run past the available space.
        int[] available = {528, 552, 480};
        int[] normal = {20, 21, 20};
        for(int a = 0; a < available.length; a++)
        {
            layout.layout(rows, available[a]);
            for(int i = 0; i < rows.length; i++)
                assertEquals("row " + i + " in " + available[a], i < 12 || i >= 36 ? 2 : normal[a], rows[i].getSize());
            // The last row ends at 528 unless more space is available.
            assertEquals(Math.max(528, available[a]), rows[47].getEnd());
        }
    }
}
