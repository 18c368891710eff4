package com.solterio.decorators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.GridRow;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The decorators demo frame as the program builds it: its week split into the category sub
 * columns, the category header over them and the highlight over Mark's column.
 */
public class MainFrameTest
{
    @Test
    public void showsTheDecoratedWeek() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new MainFrame();
            }
        });
        try {
            final DefaultDateArea area = frame[0].dateAreaBean.getDateArea();
            final BufferedImage img = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
            final Point a = new Point();
            // In one go on the event thread: the frame's native window may report an older size
            // in between, and the header's cells share one shape tree.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame[0].setSize(1000, 700);
                    frame[0].validate();
                    frame[0].dateAreaBean.paint(img.getGraphics());
                    a.setLocation(SwingUtilities.convertPoint(area, 0, 0, frame[0].dateAreaBean));
                }
            });
            GridRow[] days = area.getDateGrid().getColumns();
            assertEquals(7, days.length);
            GridRow[] subs = days[2].getGridRows();
            assertEquals("Mark", subs[0].getFilter().getName());
            assertEquals("Steve", subs[1].getFilter().getName());

            // The category header lies just above the area: 16 px, a border at the left of each sub column.
            assertEquals(new Color(220, 220, 220).getRGB(), img.getRGB(a.x + subs[1].getStart(), a.y - 8));
            assertEquals(Color.WHITE.getRGB(), img.getRGB(a.x + subs[1].getStart() + 3, a.y - 14));
            // 08:30 to 09:00, 8 px down the cell: Mark's column is highlighted, Steve's is not.
            int y = a.y + area.getDateGrid().getRows()[17].getStart() + 8;
            assertTrue(img.getRGB(a.x + subs[0].getStart() + 10, y) != Color.WHITE.getRGB());
            assertEquals(Color.WHITE.getRGB(), img.getRGB(a.x + subs[1].getStart() + 10, y));
        } finally {
            frame[0].dispose();
        }
    }
}
