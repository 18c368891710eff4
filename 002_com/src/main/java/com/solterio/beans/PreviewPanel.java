/*
 * Draws one page of a print preview and sizes itself to the page's shape. paintComponent fills the
 * panel with the preview's paper paint, scales the page format onto the panel and asks the
 * preview's DateAreaContainer to print the page at pageIndex. If no container is set, it shows a
 * placeholder message instead. The three stored widths become the minimum, preferred and maximum
 * sizes, and each height is derived from the current page format's aspect ratio.
 */
package com.solterio.beans;

import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

class PreviewPanel extends JPanel {

    final PrintPreviewBean preview;
    private final int pageIndex;
    /**
     * Widths only: each matching height is computed from the page format whenever a size is
     * requested, so changing the page format changes every reported size.
     */
    private int minWidth = 0;
    private int prefWidth = 100;
    private int maxWidth = Integer.MAX_VALUE;

    public PreviewPanel(PrintPreviewBean preview, int pageIndex) {
        super();
        this.preview = preview;
        this.pageIndex = pageIndex;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Works on a copy so the scale, paint and font set below do not leak into the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();

        PageFormat pf = preview.getPageFormat();

        g2.setPaint(preview.getPaperPaint());
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Width and height are scaled separately, so a panel whose shape differs from the page
        // stretches the drawing; the size methods below keep the two in proportion.
        double scale = getWidth() / pf.getWidth();
        g2.scale(scale, getHeight() / pf.getHeight());

        DateAreaContainer dateAreaContainer = preview.getDateAreaContainer();
        if (dateAreaContainer != null) {
            try {
                // The container draws in page coordinates, and the scale above maps them onto the
                // panel.
                dateAreaContainer.print(g2, pf, pageIndex, preview.resolveSpecification());
            } catch (PrinterException e) {
                // A failed print only logs the stack trace; the panel still shows the paper fill.
                e.printStackTrace();
            }

        } else {
            g2.setColor(Color.GRAY);
            // The placeholder is centred in the page's imageable area, given in the same scaled
            // page coordinates.
            Rectangle r = GfxUtil.getRoundedRect(new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight()), true);
            g2.setFont(PrintPreviewBean.titleFont);
            GfxUtil.drawStringInRect(g2, "No DateAreaContainer Set!", r, AtFraction.CENTER, AtFraction.CENTER, 0, true, 9);
        }

        g2.dispose();
    }

    final void setMinimumPageWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    final void setPreferredPageWidth(int prefWidth) {
        this.prefWidth = prefWidth;
    }

    final void setMaximumPageWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public Dimension getMinimumSize() {
        return dimensionForWidth(minWidth);
    }

    @Override
    public Dimension getPreferredSize() {
        return dimensionForWidth(prefWidth);
    }

    @Override
    public Dimension getMaximumSize() {
        return dimensionForWidth(maxWidth);
    }

    /**
     * Height is width divided by width/height of the page; for a 600 x 800 page and width 300 the
     * ratio is 0.75 and the height is 400.
     */
    private Dimension dimensionForWidth(int width) {
        PageFormat pageFormat = preview.getPageFormat();
        double aspectRatio = (pageFormat.getWidth() / pageFormat.getHeight());
        return new Dimension(width, (int) Math.round(width / aspectRatio));
    }

}
