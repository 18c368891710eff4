package com.solterio.calendar.decorators;

import com.solterio.calendar.grid.AbstractGrid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridLine;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.HeaderGrid;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

/**
 * Paints the grid lines of both dimensions of a grid. A line crosses each row of the other dimension
 * separately, so its start and end offsets apply per row; in a header grid it crosses the whole header.
 */
public class GridLineDecorator extends AbstractGridDecorator {

    private final int maxPaintWidth;

    /**
     * @param container the container of the grid.
     * @param layerIndex the z layer index.
     * @param maxPaintWidth lines thicker than this are not painted.
     */
    public GridLineDecorator(GridContainer container, int layerIndex, int maxPaintWidth) {
        super(container, layerIndex);
        this.maxPaintWidth = maxPaintWidth;
    }

    public void gridChanged(PropertyChangeEvent pce) {
    }

    public void doPaint(Graphics2D g2, Rectangle clip) {
        AbstractGrid grid = (AbstractGrid) getGrid();
        if (grid == null)
            return;

        for (int dim = 0; dim < 2; dim++) {
            // The rows of a dimension, and so the positions of its lines, run along x or y.
            boolean alongX = (dim == 0) == (grid.getPrimaryDimension() == 0);
            GridRow[] cross = grid.getGridRows(1 - dim);
            if (cross.length == 0)
                continue;
            if (grid instanceof HeaderGrid) {
                GridRow whole = new GridRow(null);
                whole.setBounds(cross[0].getStart(), cross[cross.length - 1].getEnd() - cross[0].getStart());
                cross = new GridRow[] {whole};
            }

            GridLine[] lines = grid.getGridLines(dim);
            for (int i = 0; i < lines.length; i++) {
                GridLine line = lines[i];
                if (line.getSize() > maxPaintWidth)
                    continue;
                g2.setPaint(line.getPaint());
                for (int c = 0; c < cross.length; c++) {
                    int s = line.getLineStart(cross[c].getStart(), cross[c].getEnd());
                    int e = line.getLineEnd(cross[c].getStart(), cross[c].getEnd());
                    Rectangle r = alongX ? new Rectangle(line.getPosition(), s, line.getSize(), e - s) : new Rectangle(s, line.getPosition(), e - s, line.getSize());
                    if (r.intersects(clip))
                        g2.fill(r);
                }
            }
        }
    }
}
