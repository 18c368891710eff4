package com.solterio.util.print;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * Paints on each printed sheet, e.g. a header or page numbers. Painters are sorted by their layer
 * index before they paint; see {@link PrintSpecification#invokePainters}.
 */
public abstract class PrintPainter implements Comparable, Serializable {

    /**
     * @param g The graphics of the sheet.
     * @param pageFormat The page format of the sheet.
     * @param innerPageBounds The bounds of the printed content on the sheet.
     * @param sheet The zero-based column and row of the sheet.
     * @param totalSize The number of sheets across and down.
     */
    public abstract void paint(Graphics2D g, PageFormat pageFormat, Rectangle2D innerPageBounds, Point sheet, Dimension totalSize);

    /**
     * Returns the layer this painter paints in: layers below 100 paint over the printed content,
     * 100 and above under it; within each pass lower layers paint first.
     *
     * @return 0 unless overridden.
     */
    public int getLayerIndex() {
        return 0;
    }

    public int compareTo(Object o) {
        return Integer.compare(getLayerIndex(), ((PrintPainter) o).getLayerIndex());
    }
}
