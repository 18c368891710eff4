/*
 * Shows print previews of a DateAreaContainer as a grid of PreviewPanel children laid out by a
 * GridARLayout. Setters either call recreatePreviewPanels, which only drops the panel array and
 * schedules layout, or syncPreviews. syncPreviews rebuilds the panels when the array is gone or
 * the resolved PrintSpecification differs from the last snapshot, then recomputes each panel's
 * page widths from paper size, screen DPI and zoom. Because getPreferredSize and doLayout both
 * call syncPreviews, panels are rebuilt lazily during Swing layout. The specification comes from
 * the explicit property, or else from the container.
 */
package com.solterio.beans;

import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.BackgroundPanel;
import com.solterio.util.gfx.GridARLayout;
import com.solterio.util.print.PrintSpecification;
import com.solterio.util.print.PrintUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.lang.ref.WeakReference;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeListener;

public final class PrintPreviewBean extends BackgroundPanel {

    /**
     * Zoom factors multiply the paper width in screen pixels. With the default 612-point paper
     * width at 96 DPI the width is 816 px, so the preferred 0.2 gives 163 px and the minimum 0.1
     * gives 82 px.
     */
    private double zoomMinimum = 0.1;
    private double zoomPreferred = 0.2;
    private double zoomMaximum = 100;
    /**
     * Converts paper points, at 72 per inch, into screen pixels in applyZoomToPanel.
     */
    private double screenDpi = 96;
    private PageFormat pageFormat = new PageFormat();
    private Border previewPanelsBorder = new MatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY);
    /**
     * Held weakly, so getDateAreaContainer returns null once the container has been collected.
     */
    private WeakReference dateAreaRef = null;
    private PrintSpecification printSpecification = null;
    private Paint paperPaint = Color.WHITE;

    /**
     * A null array is the signal that the panels must be rebuilt on the next syncPreviews.
     */
    private transient PreviewPanel[] previewPanels = null;
    /**
     * A clone of the specification taken at the last sync, so that in-place edits to the live
     * specification still compare as different.
     */
    private transient PrintSpecification lastSpecification = null;

    /**
     * Registered only on an explicitly set specification, and moved whenever setPrintSpecification
     * replaces it.
     */
    private final ChangeListener specListener = new PreviewPanelsChangeListener(this);

    static final Font titleFont = new Font("Arial", Font.BOLD, 36);

    public PrintPreviewBean() {
        setLayout(new GridARLayout(1, 7, 7));
        setBorder(new EmptyBorder(7, 7, 7, 7));
        setBackgroundPaint(Color.WHITE);

        MigUtil.checkComponentVersion(600);
    }

    /**
     * Any other layout manager is silently ignored, which keeps the GridARLayout casts in the
     * getters and setters below from failing.
     */
    public final void setLayout(LayoutManager mgr) {
        // Only a GridARLayout is allowed
        if (mgr instanceof GridARLayout)
            super.setLayout(mgr);
    }

    /**
     * syncPreviews runs first so the child panels exist before the superclass measures them. If
     * either dimension is 10 or less, a 100x100 fallback is returned instead.
     */
    public final Dimension getPreferredSize() {
        syncPreviews();
        Dimension psSuper = super.getPreferredSize();
        return psSuper.width > 10 && psSuper.height > 10 ? psSuper : new Dimension(100, 100);
    }

    public final void doLayout() {
        syncPreviews();
        super.doLayout();
    }

    public final DateAreaContainer getDateAreaContainer() {
        return dateAreaRef != null ? (DateAreaContainer) dateAreaRef.get() : null;
    }

    public final void setDateAreaContainer(DateAreaContainer dac) {
        // Passing null stores a reference to null, which getDateAreaContainer reports as no
        // container.
        dateAreaRef = new WeakReference(dac);
        recreatePreviewPanels();
    }

    public final Paint getPaperPaint() {
        return paperPaint;
    }

    public final void setPaperPaint(Paint paint) {
        // A null paint falls back to white, so getPaperPaint never returns null.
        paperPaint = paint != null ? paint : Color.WHITE;
        repaint();
    }

    public final PrintSpecification getPrintSpecification() {
        return printSpecification;
    }

    public final void setPrintSpecification(PrintSpecification printSpecification) {
        if (this.printSpecification != null)
            this.printSpecification.removeChangeListener(specListener);

        this.printSpecification = printSpecification;

        if (this.printSpecification != null)
            this.printSpecification.addChangeListener(specListener);

        recreatePreviewPanels();
    }

    /**
     * The explicit specification wins. Otherwise the container's is used, and null is returned
     * when neither exists.
     */
    final PrintSpecification resolveSpecification() {
        if (printSpecification != null)
            return printSpecification;

        DateAreaContainer dac = getDateAreaContainer();
        return dac != null ? dac.getPrintSpecification() : null;
    }

    public final double getZoomMinimum() {
        return zoomMinimum;
    }

    /**
     * None of the zoom setters check that minimum, preferred and maximum stay in order.
     */
    public final void setZoomMinimum(double zoomMinimum) {
        this.zoomMinimum = zoomMinimum;
        syncPreviews();
        revalidate();
        repaint();
    }

    public final double getZoomPreferred() {
        return zoomPreferred;
    }

    public final void setZoomPreferred(double zoomPreferred) {
        this.zoomPreferred = zoomPreferred;
        syncPreviews();
        revalidate();
        repaint();
    }

    public final double getZoomMaximum() {
        return zoomMaximum;
    }

    public final void setZoomMaximum(double zoomMaximum) {
        this.zoomMaximum = zoomMaximum;
        syncPreviews();
        revalidate();
        repaint();
    }

    public final double getScreenDpi() {
        return screenDpi;
    }

    public final void setScreenDpi(double screenDpi) {
        this.screenDpi = screenDpi;
        syncPreviews();
        revalidate();
        repaint();
    }

    public final boolean getFlowPages() {
        return ((GridARLayout) getLayout()).getFlowPages();
    }

    public final void setFlowPages(boolean flow) {
        // The layout is touched and the panels recreated only when the flag actually changes.
        if (getFlowPages() != flow) {
            ((GridARLayout) getLayout()).setFlowPages(flow);
            recreatePreviewPanels();
        }
    }

    public final void setLayoutAlignmentX(float val) {
        ((GridARLayout) getLayout()).setLayoutAlignmentX(val);
        syncPreviews();
        revalidate();
        repaint();
    }

    public final float getLayoutAlignmentX() {
        return ((GridARLayout) getLayout()).getLayoutAlignmentX(this);
    }

    public final void setLayoutAlignmentY(float val) {
        ((GridARLayout) getLayout()).setLayoutAlignmentY(val);
        syncPreviews();
        revalidate();
        repaint();
    }

    public final float getLayoutAlignmentY() {
        return ((GridARLayout) getLayout()).getLayoutAlignmentY(this);
    }

    public final Border getPreviewPanelsBorder() {
        return previewPanelsBorder;
    }

    public final void setPreviewPanelsBorder(Border previewPanelsBorder) {
        this.previewPanelsBorder = previewPanelsBorder;
        syncPreviews();
        revalidate();
        repaint();
    }

    public final PageFormat getPageFormat() {
        return pageFormat;
    }

    public final void setPageFormat(PageFormat pageFormat) {
        // A null argument falls back to a default PageFormat, so the width math in
        // applyZoomToPanel always has paper to read.
        this.pageFormat = pageFormat != null ? pageFormat : new PageFormat();
        recreatePreviewPanels();
    }

    public final int getPageGapY() {
        return ((GridARLayout) getLayout()).getGapY();
    }

    public final void setPageGapY(int gapY) {
        ((GridARLayout) getLayout()).setGapY(gapY);
        syncPreviews();
        revalidate();
        repaint();
    }

    public final int getPageGapX() {
        return ((GridARLayout) getLayout()).getGapX();
    }

    public final void setPageGapX(int gapX) {
        ((GridARLayout) getLayout()).setGapX(gapX);
        syncPreviews();
        revalidate();
        repaint();
    }

    /**
     * The old panels stay attached until the next syncPreviews, triggered by the revalidate, calls
     * removeAll during the rebuild.
     */
    public final void recreatePreviewPanels() {
        previewPanels = null;
        revalidate();
        repaint();
    }

    private void syncPreviews() {
        PrintSpecification spec = resolveSpecification();

        // Recreate the panels if they were discarded or the print specification changed.
        if (previewPanels == null || !MigUtil.equals(spec, lastSpecification))
            rebuildPanels();

        lastSpecification = spec != null ? (PrintSpecification) spec.clone() : null;

        updatePanelSizes();
    }

    private void rebuildPanels() {
        DateAreaContainer dac = getDateAreaContainer();

        // With no container the preview shows a single page, and the grid's column count is left
        // as it was.
        Dimension pageCount = new Dimension(1, 1);

        if (dac != null) {
            Dimension area = dac.getPrintablePreferredSize();

            // An unshown container with no size gets its printable preferred size, so its page
            // bounds can be measured.
            if (dac.isShowing() == false && (dac.getWidth() <= 0 || dac.getHeight() <= 0))
                dac.setSize(area);

            PrintSpecification spec = resolveSpecification();

            // How many printable pages would be needed if we were printing based on aspect ratios?
            double areaAspectRatio = area.width != 0 && area.height != 0 ? (double) area.width / area.height : 1;
            Rectangle2D printArea = dac.getPrintablePageBounds(getPageFormat(), spec);
            double pageAspectRatio = printArea.getWidth() / printArea.getHeight();
            // A printable aspect ratio set on the specification overrides the area's own ratio.
            double wantedAspectRatio = spec.getPrintableAspectRatio() != null ? spec.getPrintableAspectRatio().doubleValue() : areaAspectRatio;

            // Get the page count based on the area sizes and the PrintSpecification.
            pageCount = PrintUtil.getPageCount(spec.getPageCountX(), spec.getPageCountY(), wantedAspectRatio, pageAspectRatio);

            ((GridARLayout) getLayout()).setColumns(pageCount.width);
        }

        removeAll();

        // One panel per page, so a 3x2 page count gives six panels indexed 0 to 5, each taking the
        // border current at rebuild time.
        previewPanels = new PreviewPanel[pageCount.width * pageCount.height];
        for (int i = 0; i < previewPanels.length; i++) {
            previewPanels[i] = new PreviewPanel(this, i);
            previewPanels[i].setBorder(getPreviewPanelsBorder());
            add(previewPanels[i]);
        }
    }

    private void updatePanelSizes() {
        if (previewPanels != null)
            for (int i = 0; i < previewPanels.length; i++)
                applyZoomToPanel(previewPanels[i]);
    }

    private void applyZoomToPanel(PreviewPanel panel) {
        // PageFormat paper widths are in points, so dividing by 72 and multiplying by the DPI
        // gives pixels before each zoom factor is applied and rounded.
        double pageWidthPx = getPageFormat().getPaper().getWidth() * getScreenDpi() / 72.0;
        panel.setMinimumPageWidth((int) Math.round(pageWidthPx * getZoomMinimum()));
        panel.setPreferredPageWidth((int) Math.round(pageWidthPx * getZoomPreferred()));
        panel.setMaximumPageWidth((int) Math.round(pageWidthPx * getZoomMaximum()));
    }
}
