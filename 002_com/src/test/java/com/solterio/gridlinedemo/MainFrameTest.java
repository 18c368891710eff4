/*
 * Builds the demo frame on the event dispatch thread, finds its date area bean, counts the bean's
 * header scroll panes and checks the grid's size. It then paints the date area into an image and
 * compares single pixels with the colors the frame's line settings should give. The frame is
 * disposed whether or not an assertion fails.
 */
package com.solterio.gridlinedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.beans.DateAreaBean;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.header.DateGridHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The grid line demo frame as the program builds it: its grid, its four headers and the lines it
 * sets, read from a painted image of the date area.
 */
public class MainFrameTest
{
    @Test
    public void showsTheCalendarItSetsUp() throws Exception
    {
        // Skips the test, rather than failing it, where no display is available, since a frame
        // can't be built there.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // A one-element array lets the anonymous Runnable hand the frame back, as it can't assign
        // a local variable.
        final MainFrame[] frame = new MainFrame[1];
        // invokeAndWait blocks until the frame is built, so frame[0] is set before any assertion
        // reads it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new MainFrame();
            }
        });
        try {
            assertTrue(frame[0].getTitle().contains("6.0.0"));
            // The date area bean must be the content pane's first child; anything else fails with
            // a ClassCastException.
            DateAreaBean bean = (DateAreaBean)frame[0].getContentPane().getComponent(0);
            int headers = 0;
            // Counts only scroll panes whose viewport shows a DateGridHeader, so other children of
            // the bean don't change the total.
            for(int i = 0; i < bean.getComponentCount(); i++)
                headers += bean.getComponent(i) instanceof JScrollPane && ((JScrollPane)bean.getComponent(i)).getViewport().getView() instanceof DateGridHeader ? 1 : 0;
            assertEquals(4, headers);

            DefaultDateArea area = bean.getDateArea();
            DateGrid grid = area.getDateGrid();
            assertEquals(8, grid.getColumnCount());
            assertEquals(48, grid.getRowCount());
            assertEquals(800, area.getWidth());
            assertEquals(528, area.getHeight());

            BufferedImage img = paint(area);
            int x = grid.getColumns()[0].getStart();
            // The image is TYPE_INT_RGB, so its getRGB always carries full alpha, as getRGB of an
            // opaque Color does; the whole ints can therefore be compared.
            assertEquals(new Color(192, 192, 192).getRGB(), img.getRGB(x + 50, 0));          // first line
            assertEquals(new Color(244, 244, 244).getRGB(), img.getRGB(x + 50, 4));          // compressed, even
            assertEquals(new Color(224, 224, 224).getRGB(), img.getRGB(x + 50, 24 + 40));    // 07:00
            assertEquals(new Color(237, 237, 237).getRGB(), img.getRGB(x + 50, 24 + 60));    // 07:30
            assertEquals(Color.WHITE.getRGB(), img.getRGB(x + 2, 24 + 40));                  // inset 4 px
            assertEquals(new Color(204, 204, 204).getRGB(), img.getRGB(0, 200));             // first vertical line
            // The second column's start is where the next vertical line is expected, in a
            // different gray from the one at x 0.
            assertEquals(new Color(224, 224, 224).getRGB(), img.getRGB(grid.getColumns()[1].getStart(), 200));
        } finally {
            frame[0].dispose();
        }
    }

    private static BufferedImage paint(Component c)
    {
        // The image takes the component's current size, which the frame's layout has already set;
        // a zero width or height would make this constructor throw.
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(img.getGraphics());
        return img;
    }
}
