/*
 * Draws a date label for each secondary row of a date grid, or for each grid cell when the primary
 * cells span a day or more. Its look settings are read from the theme again on every paint. The
 * text is the start of the row's or cell's date range, formatted in that range's locale and time
 * zone. The row or cell containing the current time can get its own paint, font, background and
 * border.
 */
package com.solterio.calendar.decorators;

import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Themes;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.border.Border;

/**
 * Labels each column (or row, when the primary cells run along x) of a date area with its start
 * date, as the theme's "Decorators/CellLabel/" settings say: dateFormat (a
 * <code>SimpleDateFormat</code> pattern), font, foreground, bounds, alignX and alignY. When the
 * primary cells are a day or longer (e.g. the days of a month in week rows) each cell is labelled.
 * The label of the cell holding now gets nowBackground (filled over its bounds), nowBorder, nowFont
 * and nowForeground, where they are set.
 */
public class ThemeCellLabelDecorator extends AbstractGridDecorator {

    private final String themeContext;

    public ThemeCellLabelDecorator(ThemeDateArea dateArea, int layerIndex, String themeContext) {
        super(dateArea, layerIndex);
        this.themeContext = themeContext;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        DateGrid grid = (DateGrid) getGrid();
        if (grid == null)
            return;
        CalendarTheme ct = (CalendarTheme) Themes.getTheme(themeContext);
        String pattern = (String) ct.getValue("Decorators/CellLabel/dateFormat");
        Paint fg = ct.getPaint("Decorators/CellLabel/foreground");
        Font font = (Font) ct.getValue("Decorators/CellLabel/font");
        PlaceRect bounds = ct.getPlaceRect("Decorators/CellLabel/bounds");
        AtRefRangeNumber alignX = (AtRefRangeNumber) ct.getValue("Decorators/CellLabel/alignX");
        AtRefRangeNumber alignY = (AtRefRangeNumber) ct.getValue("Decorators/CellLabel/alignY");

        boolean columns = grid.getPrimaryDimension() == 1;
        GridRow[] cells = grid.getGridRows(1), cross = grid.getGridRows(0);
        if (cross.length == 0)
            return;
        int s = cross[0].getStart(), e = cross[cross.length - 1].getEnd();
        // The limit is 23 hours rather than 24, so a day shortened by a daylight-saving switch
        // still counts as a day cell.
        boolean dayCells = cross[0].getDateRange().getMillisSpanned(false, true) >= 23 * 3600000L;
        long now = System.currentTimeMillis();
        Paint nowBg = ct.getPaint("Decorators/CellLabel/nowBackground");
        Border nowBorder = (Border) ct.getValue("Decorators/CellLabel/nowBorder");
        Font nowFont = (Font) ct.getValue("Decorators/CellLabel/nowFont");
        Paint nowFg = ct.getPaint("Decorators/CellLabel/nowForeground");
        // Text anti-aliasing is off only when this setting is the Integer 1; unset or any other
        // value turns it on.
        Object aa = ct.getValue("Decorators/CellLabel/antiAlias");
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, !(aa instanceof Integer) || ((Integer) aa).intValue() != 1 ?
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        Font baseFont = font != null ? font : g2.getFont();
        // In day mode i walks every cell row by row: with 7 cross cells, i = 9 gives row si = 1
        // and cross index 2. Otherwise i is the row index and the label area covers the row's
        // whole cross extent from s to e.
        for (int i = 0; i < (dayCells ? cells.length * cross.length : cells.length); i++) {
            int si = dayCells ? i / cross.length : i;
            Rectangle cell = columns ? new Rectangle(cells[si].getStart(), s, cells[si].getSize(), e - s) : new Rectangle(s, cells[si].getStart(), e - s, cells[si].getSize());
            ImmutableDateRange r = cells[si].getDateRange();
            if (dayCells) {
                GridRow p = cross[i % cross.length];
                cell = columns ? new Rectangle(cell.x, p.getStart(), cell.width, p.getSize()) : new Rectangle(p.getStart(), cell.y, p.getSize(), cell.height);
                // The point is in x, y order, so its coordinates swap with the orientation.
                Point c = columns ? new Point(si, i % cross.length) : new Point(i % cross.length, si);
                r = grid.getCellDateRange(c);
                // Cells that start after their row's range ends are skipped and get no label.
                if (r.getStartMillis() > cells[si].getDateRange().getEndMillis())
                    continue;
            }
            if (!cell.intersects(clip))
                continue;
            boolean isNow = r.isContaining(now, false);
            // Falls back to gray when neither the now foreground nor the plain foreground is set.
            g2.setPaint(isNow && nowFg != null ? nowFg : fg != null ? fg : java.awt.Color.GRAY);
            g2.setFont(isNow && nowFont != null ? nowFont : baseFont);
            FontMetrics fm = g2.getFontMetrics();
            // The default pattern "d" gives the day of the month. A formatter is made for each
            // label so that it uses that range's own locale and zone.
            SimpleDateFormat f = new SimpleDateFormat(pattern != null ? pattern : "d", r.getLocale());
            f.setTimeZone(r.getTimeZone());
            String text = f.format(new Date(r.getStartMillis()));
            Rectangle b = bounds != null ? bounds.getRect(cell) : cell;
            if (isNow && nowBg != null) {
                // The label paint is saved and restored because the background fill replaces it
                // before drawString.
                Paint p = g2.getPaint();
                g2.setPaint(nowBg);
                g2.fill(b);
                g2.setPaint(p);
            }
            if (isNow && nowBorder != null)
                nowBorder.paintBorder(null, g2, b.x, b.y, b.width, b.height);
            int w = fm.stringWidth(text), h = fm.getAscent() + fm.getDescent();
            // Each aligner gets the span from the bounds' near edge to the position where the
            // text's far side meets the far edge.
            int x = alignX != null ? alignX.getIntValue(b.x, b.x + b.width - w) : b.x;
            int y = alignY != null ? alignY.getIntValue(b.y, b.y + b.height - h) : b.y;
            // drawString takes a baseline, so the ascent is added to the top chosen for the text.
            g2.drawString(text, x, y + fm.getAscent());
        }
    }
}
