/*
 * Print preview dialog for the frame's date area. One specification, carrying the sheet counts,
 * the stretch flag and the header and page number painters, is shared by the preview bean and by
 * print(Graphics, PageFormat, int), so the preview, printing, PNG export and PostScript output all
 * paint the same pages. Control changes reach zoomChanged, pageScaleChanged, jumpToPage and
 * previewStateChanged through small listener classes, and the buttons reach the action methods the
 * same way. The job field holds the printer picked in Setup for Print.
 */
package com.solterio.printing;

import com.solterio.beans.PrintPreviewBean;
import com.solterio.beans.PrintSpecificationBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

/**
 * The print preview of the print demo: the frame's calendar split into pages, with a header over
 * all sheets and a number on each. The controls set the zoom, the sheets across and down, the page
 * shown and stretching to fit; the buttons print (through the printer chosen in Setup), set up the
 * page and the printer, export the pages as PNG images, save them as PostScript, refresh, help and
 * close. The pages are painted by the calendar's own print method, both here and when printed.
 */
class PreviewDialog extends JDialog implements Printable {
    final PrintFrame frame;
    final PrintPreviewBean preview = new PrintPreviewBean();
    final PrintSpecificationBean spec = new PrintSpecificationBean();
    /**
     * Kept so that the printer and copies chosen in Setup are used by Print.
     */
    final PrinterJob job = PrinterJob.getPrinterJob();
    /**
     * Zoom starts at 0.2 within 0.1 to 100 in steps of 0.05; sheets across and down each run 1 to
     * 20, and the page number 1 to 400.
     */
    final JSpinner zoomSpinner = new JSpinner(new SpinnerNumberModel(0.2, 0.1, 100, 0.05));
    final JSpinner pagesXSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
    final JSpinner pagesYSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 20, 1));
    final JSpinner pageSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 400, 1));
    final JCheckBox stretchCheck = new JCheckBox("Stretch to fit");

    PreviewDialog(PrintFrame frame) {
        super(frame, "Print Preview");
        this.frame = frame;

        // One sheet each way matches the spinners' starting values.
        spec.setPageCountX(Integer.valueOf(1));
        spec.setPageCountY(Integer.valueOf(1));
        spec.addPrintPainter(new HeaderPainter(this));
        spec.addPrintPainter(new PageNumberPainter(this));
        preview.setPrintSpecification(spec);
        // Starts with the job's default page; Page Setup replaces it.
        preview.setPageFormat(job.defaultPage());
        preview.setDateAreaContainer(frame.dateArea);

        zoomSpinner.addChangeListener(new ZoomChangeListener(this));
        pagesXSpinner.addChangeListener(new ScaleChangeListener(this));
        pagesYSpinner.addChangeListener(new ScaleChangeListener(this));
        pageSpinner.addChangeListener(new PageChangeListener(this));
        stretchCheck.addChangeListener(new PreviewStateListener(this));

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controls.add(new JLabel("Zoom"));
        controls.add(zoomSpinner);
        controls.add(new JLabel("Sheets across"));
        controls.add(pagesXSpinner);
        controls.add(new JLabel("down"));
        controls.add(pagesYSpinner);
        controls.add(new JLabel("Page"));
        controls.add(pageSpinner);
        controls.add(stretchCheck);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addButton(buttons, "Print", new PrintActionListener(this));
        addButton(buttons, "Page Setup", new PageSetupActionListener(this));
        addButton(buttons, "Setup", new SetupActionListener(this));
        addButton(buttons, "Export", new ExportActionListener(this));
        addButton(buttons, "Save", new SaveActionListener(this));
        addButton(buttons, "Refresh", new RefreshActionListener(this));
        addButton(buttons, "Help", new HelpActionListener(this));
        addButton(buttons, "Close", new CloseActionListener(this));

        JPanel north = new JPanel(new GridLayout(2, 1));
        north.add(controls);
        north.add(buttons);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(preview), BorderLayout.CENTER);

        setSize(900, 700);
        setLocationRelativeTo(frame);
    }

    private static void addButton(JPanel panel, String text, ActionListener l) {
        JButton button = new JButton(text);
        button.addActionListener(l);
        panel.add(button);
    }

    private void showError(Exception ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Print Preview", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A page of the print job, painted as in the preview.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Returns NO_SUCH_PAGE past the last page, which exportPages relies on to stop.
        return frame.dateArea.print((Graphics2D) g, pageFormat, pageIndex, spec);
    }

    void print(ActionEvent e) {
        try {
            // The preview's current page format is used, so paper and margins chosen in Page Setup
            // reach the printout.
            job.setPrintable(this, preview.getPageFormat());
            job.print();
        } catch (PrinterException ex) {
            showError(ex);
        }
    }

    void setup(ActionEvent e) {
        // The dialog's result is ignored; any printer picked stays set on the job for the next
        // Print.
        job.printDialog();
    }

    void pageSetup(ActionEvent e) {
        // PrinterJob.pageDialog returns the format passed in when cancelled, so cancelling leaves
        // the preview unchanged.
        preview.setPageFormat(job.pageDialog(preview.getPageFormat()));
    }

    void export(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Export the pages as PNG images into");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                exportPages(chooser.getSelectedFile());
            } catch (Exception ex) {
                showError(ex);
            }
        }
    }

    /**
     * Writes each page as page1.png, page2.png, ... at the preview's screen resolution.
     */
    void exportPages(File dir) throws PrinterException, IOException {
        PageFormat pf = preview.getPageFormat();
        // Page formats are in points (72 per inch); at 96 dpi the scale is 1.333, so an A4 page of
        // 595 x 842 points becomes a 794 x 1123 pixel image.
        double scale = preview.getScreenDpi() / 72.0;
        for (int i = 0; ; i++) {
            BufferedImage img = new BufferedImage((int) Math.ceil(pf.getWidth() * scale), (int) Math.ceil(pf.getHeight() * scale), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // A TYPE_INT_RGB image starts black, so the paper is filled before the page is
            // painted.
            g.setPaint(preview.getPaperPaint());
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.scale(scale, scale);
            // Each index is painted before it is known to exist; the image for the first missing
            // page is dropped and nothing written for it.
            int result = print(g, pf, i);
            g.dispose();
            if (result == NO_SUCH_PAGE)
                return;
            // Files are numbered from 1 while page indexes start at 0.
            ImageIO.write(img, "png", new File(dir, "page" + (i + 1) + ".png"));
        }
    }

    void save(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Save the pages as PostScript");
        chooser.setSelectedFile(new File("calendar.ps"));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                savePostScript(chooser.getSelectedFile());
            } catch (Exception ex) {
                showError(ex);
            }
        }
    }

    /**
     * Prints the pages into a PostScript file through the JDK's stream print service.
     */
    void savePostScript(File file) throws PrinterException, IOException {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
        try (OutputStream out = new FileOutputStream(file)) {
            // A separate job, so the printer chosen in Setup on the shared job is left unchanged.
            PrinterJob psJob = PrinterJob.getPrinterJob();
            // The stream print service writes its PostScript into out, which try-with-resources
            // closes once printing returns.
            psJob.setPrintService(factories[0].getPrintService(out));
            psJob.setPrintable(this, preview.getPageFormat());
            psJob.print();
        }
    }

    void refresh(ActionEvent e) {
        // Rebuilds the preview pages so they show the calendar's current state.
        preview.recreatePreviewPanels();
    }

    void help(ActionEvent e) {
        JOptionPane.showMessageDialog(this, "<html>Zoom: the preferred size of the pages.<br>"
                + "Sheets across / down: how many sheets the calendar is spread over; the header spans them all.<br>"
                + "Page: scrolls that page into view. Stretch to fit: fills the sheets, not keeping the aspect ratio.<br>"
                + "Print: prints on the printer chosen in Setup. Page Setup: paper, orientation and margins.<br>"
                + "Export: each page as a PNG image into a folder. Save: the pages as a PostScript file.<br>"
                + "Refresh: repaints the pages from the calendar.", "Print Preview Help", JOptionPane.INFORMATION_MESSAGE);
    }

    void close(ActionEvent e) {
        // Disposes only this dialog; the print frame stays open.
        dispose();
    }

    void zoomChanged(ChangeEvent e) {
        preview.setZoomPreferred(((Number) zoomSpinner.getValue()).doubleValue());
    }

    void pageScaleChanged(ChangeEvent e) {
        // Both sheet counts are written on any change, so the specification always matches both
        // spinners.
        spec.setPageCountX((Integer) pagesXSpinner.getValue());
        spec.setPageCountY((Integer) pagesYSpinner.getValue());
    }

    void jumpToPage(ChangeEvent e) {
        // The spinner counts from 1 and the preview's components from 0: page 3 scrolls to
        // component 2, and a number past the last page does nothing.
        int i = ((Integer) pageSpinner.getValue()).intValue() - 1;
        if (i < preview.getComponentCount()) {
            Component page = preview.getComponent(i);
            preview.scrollRectToVisible(page.getBounds());
        }
    }

    /**
     * The check box also reports rollovers and presses; only a change of its selection counts.
     */
    void previewStateChanged(ChangeEvent e) {
        if (spec.getStretchToFit() != stretchCheck.isSelected())
            spec.setStretchToFit(stretchCheck.isSelected());
    }
}
