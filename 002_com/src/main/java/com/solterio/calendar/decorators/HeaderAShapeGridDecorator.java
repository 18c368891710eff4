package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.calendar.header.HeaderGrid;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Locale;

/**
 * Paints the cells of a date header: in each header row the slots whose start dates lie in the same
 * unit of the row's merge range type form one cell, which gets the row's background and a label of
 * its start date placed in the row's cell bounds.
 */
public class HeaderAShapeGridDecorator extends AbstractGridDecorator {

    private final HeaderDecorationSpec spec;
    private final Locale locale;

    /**
     * @param header the header to paint.
     * @param layerIndex the z layer index.
     * @param spec the look of the header rows.
     * @param locale the locale of the labels, or <code>null</code> for the dates' locale.
     */
    public HeaderAShapeGridDecorator(DateGridHeader header, int layerIndex, HeaderDecorationSpec spec, Locale locale) {
        super(header, layerIndex);
        this.spec = spec;
        this.locale = locale;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        HeaderGrid grid = (HeaderGrid) getGrid();
        if (grid == null)
            return;

        boolean horizontal = grid.getPrimaryDimension() == 0;
        GridRow[] slots = grid.getGridRows(0);
        GridRow[] rows = grid.getGridRows(1);

        for (int r = 0; r < rows.length; r++) {
            CellDecorationRow cdr = spec.getRow(r);
            int type = cdr.getMergeBoundaryType();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, spec.getAntiAliasHint(r) != 1 ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            for (int i = 0; i < slots.length; ) {
                int j = i + 1;
                while (j < slots.length && getUnitStart(slots[j], type) == getUnitStart(slots[i], type))
                    j++;

                int s = slots[i].getStart(), e = slots[j - 1].getEnd();
                Rectangle cell = horizontal ? new Rectangle(s, rows[r].getStart(), e - s, rows[r].getSize()) : new Rectangle(rows[r].getStart(), s, rows[r].getSize(), e - s);
                if (cell.intersects(clip))
                    paintCell(g2, cdr, cell, slots[i].getDateRange(), cdr.getLabelRepetition() == null || cdr.getLabelRepetition().appliesTo(i, slots.length));
                i = j;
            }
        }
    }

    /**
     * Paints one merged cell.
     *
     * @param range the date range of the first slot of the cell.
     * @param label if the cell gets its label.
     */
    protected void paintCell(Graphics2D g2, CellDecorationRow cdr, Rectangle cell, ImmutableDateRange range, boolean label) {
        Paint bg = cdr.getBackground();
        if (bg != null) {
            g2.setPaint(bg);
            g2.fill(cell);
        }

        Paint fg = cdr.getForeground();
        if (!label || fg == null || cdr.getDateFormat() == null)
            return;

        Locale loc = locale != null ? locale : range.getLocale();
        String text = cdr.getDateFormat().format(loc, range.getTimeZone(), new Date(range.getStartMillis()))[0];

        if (cdr.getFont() != null)
            g2.setFont(cdr.getFont());
        FontMetrics fm = g2.getFontMetrics();
        Rectangle b = cdr.getCellBounds() != null ? cdr.getCellBounds().getRect(cell) : cell;
        int w = fm.stringWidth(text), h = fm.getAscent() + fm.getDescent();
        int x = cdr.getAlignX() != null ? cdr.getAlignX().getIntValue(b.x, b.x + b.width - w) : b.x;
        int y = cdr.getAlignY() != null ? cdr.getAlignY().getIntValue(b.y, b.y + b.height - h) : b.y;

        Rectangle oldClip = g2.getClipBounds();
        g2.clip(cell);
        g2.setPaint(fg);
        g2.drawString(text, x, y + fm.getAscent());
        Integer underline = cdr.getUnderlineWidth();
        if (underline != null && underline.intValue() > 0)
            g2.fillRect(x, y + fm.getAscent() + 1, w, underline.intValue());
        g2.setClip(oldClip);
    }

    private static long getUnitStart(GridRow slot, int rangeType) {
        ImmutableDateRange r = slot.getDateRange();
        return DateGrid.floor(r.getStartMillis(), rangeType, r.getTimeZone(), r.getLocale());
    }
}
