/*
 * Opens the print demo frame and its preview dialog on the event dispatch thread, with two sheets
 * across. One test checks that printing writes two PostScript pages, and the other that export
 * writes two image files. Each test gets a fresh frame and dialog, which are disposed after it.
 */
package com.solterio.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The print demo's preview as a user drives it, with the calendar spread over 2 x 1 sheets: Print
 * (on the printer stand-in of the stubs module, which writes PostScript to the file print.file) and
 * Export, beneath their modal dialogs.
 */
public class PreviewDialogTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PrintFrame frame;
    private PreviewDialog dialog;

    @Before
    public void openPreview() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new PrintFrame();
                dialog = new PreviewDialog(frame);
                // Two sheets across is what makes both tests expect a count of 2.
                dialog.pagesXSpinner.setValue(Integer.valueOf(2));
            }
        });
    }

    @After
    public void close()
    {
        // frame stays null when the headless assumption skipped the test, yet @After still runs.
        if (frame != null)
            frame.dispose();
    }

    @Test
    public void printWritesOnePostScriptPagePerSheet() throws Exception
    {
        File out = tmp.newFile("out.ps");
        // A JVM-wide property, set before printing and not cleared afterwards.
        System.setProperty("print.file", out.getPath());
        assertNotNull("the printer stand-in", dialog.job.getPrintService());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The cast picks the print overload that takes an ActionEvent.
                dialog.print((ActionEvent) null);
            }
        });
        // ISO-8859-1 maps each byte to one char, so whatever bytes the printer writes decode
        // without error.
        String ps = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // With limit -1 trailing empty strings are kept, so the piece count minus one equals the
        // occurrences even when showpage ends the file: "a showpage b showpage" splits into 3
        // pieces, giving 2.
        assertEquals(2, ps.split("showpage", -1).length - 1);
    }

    @Test
    public void exportWritesOnePngPerSheet() throws Exception
    {
        File dir = tmp.newFolder();
        dialog.exportPages(dir);
        assertEquals(2, dir.list().length);
        // ImageIO.read returns null for a file it can't decode, so this checks that page2.png is a
        // readable image.
        assertNotNull(javax.imageio.ImageIO.read(new File(dir, "page2.png")));
    }
}
