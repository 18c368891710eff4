package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.AbstractGrid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.gfx.geometry.AbsRect;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

/**
 * Fills (and outlines) rectangles placed by an <code>AbsRect</code> on the grid of a container.
 * <p>
 * Mode 0: the <code>AbsRect</code> is read in pixels inside each grid cell, so it is painted once in
 * every cell. Mode 2: it is read in grid cell indices over the whole grid, x in columns and y in rows,
 * where index <i>i</i> is the start of cell <i>i</i> and the cell count is the end of the last cell;
 * it is painted once, over those cells. The bounds correction, if set, is then applied in pixels to
 * each rectangle.
 */
public class GridCellRangeDecorator extends AbstractGridDecorator {

    private final AbsRect bounds;
    private final Paint paint;
    private final Stroke outlineStroke;
    private final Paint outlinePaint;
    private final int mode;
    private AbsRect boundsCorrection = null;

    /**
     * @param container the container of the grid.
     * @param layerIndex the z layer index.
     * @param bounds the rectangle, read as the mode says.
     * @param paint the fill, or <code>null</code>.
     * @param mode 0 for pixels inside each cell, 2 for cell indices over the grid.
     * @param option not read (false in the decorators demo).
     */
    public GridCellRangeDecorator(GridContainer container, int layerIndex, AbsRect bounds, Paint paint, int mode, boolean option) {
        this(container, layerIndex, bounds, paint, null, null, mode, option);
    }

    /**
     * @param outlineStroke the stroke of the outline, or <code>null</code> for none.
     * @param outlinePaint the paint of the outline, or <code>null</code> for none.
     */
    public GridCellRangeDecorator(GridContainer container, int layerIndex, AbsRect bounds, Paint paint, Stroke outlineStroke, Paint outlinePaint, int mode, boolean option) {
        super(container, layerIndex);
        this.bounds = bounds;
        this.paint = paint;
        this.outlineStroke = outlineStroke;
        this.outlinePaint = outlinePaint;
        this.mode = mode;
    }

    /**
     * @param correction placed on each rectangle after it is found, e.g. <code>new AbsRect(new Insets(0, 0, 0, -1))</code>
     * to make it one pixel wider.
     */
    public void setBoundsCorrection(AbsRect correction) {
        boundsCorrection = correction;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    /**
     * @return the rectangles to paint, in pixels.
     */
    public Rectangle[] getRectangles() {
        AbstractGrid grid = (AbstractGrid) getGrid();
        if (grid == null)
            return new Rectangle[0];
        GridRow[] cols = grid.getGridRows(grid.getPrimaryDimension() == 0 ? 0 : 1);
        GridRow[] rows = grid.getGridRows(grid.getPrimaryDimension() == 0 ? 1 : 0);

        ArrayList rects = new ArrayList();
        if (mode == 2) {
            Rectangle ix = bounds.getRect(new Rectangle(0, 0, cols.length, rows.length));
            if (cols.length > 0 && rows.length > 0) {
                int x1 = getPosition(cols, ix.x), y1 = getPosition(rows, ix.y);
                rects.add(new Rectangle(x1, y1, getPosition(cols, ix.x + ix.width) - x1, getPosition(rows, ix.y + ix.height) - y1));
            }
        } else {
            for (int c = 0; c < cols.length; c++) {
                for (int r = 0; r < rows.length; r++)
                    rects.add(bounds.getRect(new Rectangle(cols[c].getStart(), rows[r].getStart(), cols[c].getSize(), rows[r].getSize())));
            }
        }

        for (int i = 0; boundsCorrection != null && i < rects.size(); i++)
            rects.set(i, boundsCorrection.getRect((Rectangle) rects.get(i)));
        return (Rectangle[]) rects.toArray(new Rectangle[rects.size()]);
    }

    /**
     * @return the pixel where cell <code>index</code> starts; past the last cell its end.
     */
    private static int getPosition(GridRow[] rows, int index) {
        if (index <= 0)
            return rows[0].getStart();
        return index < rows.length ? rows[index].getStart() : rows[rows.length - 1].getEnd();
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        Rectangle[] rects = getRectangles();
        for (int i = 0; i < rects.length; i++) {
            if (!rects[i].intersects(clip))
                continue;
            if (paint != null) {
                g2.setPaint(paint);
                g2.fill(rects[i]);
            }
            if (outlineStroke != null && outlinePaint != null) {
                g2.setStroke(outlineStroke);
                g2.setPaint(outlinePaint);
                g2.drawRect(rects[i].x, rects[i].y, rects[i].width - 1, rects[i].height - 1);
            }
        }
    }
}
