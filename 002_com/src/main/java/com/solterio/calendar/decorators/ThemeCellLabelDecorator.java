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
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Labels each column (or row, when the primary cells run along x) of a date area with its start
 * date, as the theme's "Decorators/CellLabel/" settings say: dateFormat (a
 * <code>SimpleDateFormat</code> pattern), font, foreground, bounds, alignX and alignY.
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

        g2.setPaint(fg != null ? fg : java.awt.Color.GRAY);
        if (font != null)
            g2.setFont(font);
        FontMetrics fm = g2.getFontMetrics();
        for (int i = 0; i < cells.length; i++) {
            Rectangle cell = columns ? new Rectangle(cells[i].getStart(), s, cells[i].getSize(), e - s) : new Rectangle(s, cells[i].getStart(), e - s, cells[i].getSize());
            if (!cell.intersects(clip))
                continue;
            ImmutableDateRange r = cells[i].getDateRange();
            SimpleDateFormat f = new SimpleDateFormat(pattern != null ? pattern : "d", r.getLocale());
            f.setTimeZone(r.getTimeZone());
            String text = f.format(new Date(r.getStartMillis()));
            Rectangle b = bounds != null ? bounds.getRect(cell) : cell;
            int w = fm.stringWidth(text), h = fm.getAscent() + fm.getDescent();
            int x = alignX != null ? alignX.getIntValue(b.x, b.x + b.width - w) : b.x;
            int y = alignY != null ? alignY.getIntValue(b.y, b.y + b.height - h) : b.y;
            g2.drawString(text, x, y + fm.getAscent());
        }
    }
}
