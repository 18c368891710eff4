/*
 * Feeds repetition lists to a DefaultGridLineProvider over 48 rows and maps each created line's
 * paint to its index, the 49 boundaries from 0 to 48. A thickness 0 repetition that applies first
 * leaves its indices null and keeps later repetitions off them.
 */
package com.solterio.calendar.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Paint;

import org.junit.Test;

/**
 * Which lines the repetitions of the grid line demo select, the first that applies deciding.
 */
public class GridLineRepetitionTest
{
    private static Paint[] paints(GridLineRepetition[] reps, int rowCount)
    {
        // The rows are null entries; only their count is passed.
        GridLine[] lines = new DefaultGridLineProvider(reps).createGridLines(new GridRow[rowCount]);
        // One slot more than there are rows, for the boundary after the last row.
        Paint[] paints = new Paint[rowCount + 1];
        for(int i = 0; i < lines.length; i++)
            paints[lines[i].getIndex()] = lines[i].getPaint();
        return paints;
    }

    /**
     * A negative index leaves that bound open (null), and grey sets all three colour components.
     * The last two arguments are the same for every repetition made here.
     */
    private static GridLineRepetition rep(int offset, int interval, int startIndex, int endIndex, int thickness, int grey)
    {
        return new GridLineRepetition(offset, interval, startIndex >= 0 ? new AtStart(startIndex) : null, endIndex >= 0 ? new AtStart(endIndex) : null,
                thickness, new Color(grey, grey, grey), new AtStart(4), new AtEnd(-4));
    }

    @Test
    public void areaLines()
    {
        int max = Integer.MAX_VALUE;
        Paint[] p = paints(new GridLineRepetition[] {rep(0, max, -1, -1, 1, 192), rep(max, max, -1, -1, 1, 200),
                rep(0, 2, -1, 11, 1, 244), rep(0, 1, -1, 11, 0, 0), rep(0, 2, 38, -1, 1, 244), rep(0, 1, 37, -1, 0, 0),
                rep(0, 2, -1, -1, 1, 224), rep(1, 2, -1, -1, 1, 237)}, 48);

        // Index 0 takes the first repetition: offset 0, with an interval too large to repeat.
        assertEquals(new Color(192, 192, 192), p[0]);
        assertEquals(new Color(200, 200, 200), p[48]);
        // 10 is even and at most 11, so the 244 repetition applies before the general 224 one.
        assertEquals(new Color(244, 244, 244), p[10]);
        // 11 is odd and within the end index, so the thickness 0 repetition takes it and the 237
        // one never reaches it.
        assertNull(p[11]);
        // 12 is past 11 and before 37, so only the general even and odd repetitions apply.
        assertEquals(new Color(224, 224, 224), p[12]);
        assertEquals(new Color(237, 237, 237), p[13]);
        // 37 is odd: the even repetition from 38 misses it, and the thickness 0 repetition from 37
        // takes it.
        assertNull(p[37]);
        assertEquals(new Color(244, 244, 244), p[38]);
        // 47 is odd, so it falls to the thickness 0 repetition from 37.
        assertNull(p[47]);
    }

    @Test
    public void headerLines()
    {
        int max = Integer.MAX_VALUE;
        // These thickness 0 lines come first in the list, so the boundaries they claim stay
        // unpainted: p[0] and p[48] are null.
        GridLineRepetition last = new GridLineRepetition(max, max, new AtEnd(-1), null, 0, Color.BLACK, null, null);
        GridLineRepetition first = new GridLineRepetition(0, max, new AtStart(0), new AtStart(0), 0, Color.BLACK, null, null);
        Paint[] p = paints(new GridLineRepetition[] {last, first, rep(1, 2, -1, -1, 0, 0), rep(0, 1, -1, -1, 1, 204)}, 48);

        assertNull(p[0]);
        assertNull(p[48]);
        // 13 is odd and taken by the thickness 0 odd repetition; 14 falls through to the 204 one.
        assertNull(p[13]);
        assertEquals(new Color(204, 204, 204), p[14]);
    }
}
