package com.solterio.decorators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.DateGrid;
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
 * columns, the category header over them and the decorations it adds, read from a painted image.
 */
public class MainFrameTest
{
    @Test
    public void showsTheDecoratedWeek() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MainFrame[] frame = new MainFrame[1];
        final DateGrid[] grid = new DateGrid[1];
        final String[] names = new String[2];
        final Color[] px = new Color[10];
        // The bean is laid out (which needs a displayable frame) at the frame's size on its own, as
        // the native window may report an older size, and painted in one go on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new MainFrame();
                frame[0].addNotify();
                frame[0].dateAreaBean.setSize(1000, 700);
                frame[0].dateAreaBean.validate();
                BufferedImage img = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
                frame[0].dateAreaBean.paint(img.getGraphics());

                DefaultDateArea area = frame[0].dateAreaBean.getDateArea();
                Point a = SwingUtilities.convertPoint(area, 0, 0, frame[0].dateAreaBean);
                grid[0] = area.getDateGrid();
                GridRow[] rows = grid[0].getGridRows(0);
                GridRow[] wednesday = grid[0].getColumns()[2].getGridRows();
                names[0] = wednesday[0].getFilter().getName();
                names[1] = wednesday[1].getFilter().getName();
                int mark = wednesday[0].getStart() + 5, steve = wednesday[1].getStart() + 5;
                int[][] points = {{wednesday[1].getStart(), -8}, {steve, -14},
                    {mark, rows[38].getEnd() - 3}, {grid[0].getColumns()[1].getStart() + 5, rows[38].getEnd() - 3},
                    {steve, rows[2].getStart() + 2}, {mark, rows[24].getEnd() - 3}, {mark, rows[16].getEnd() - 3},
                    {steve, rows[16].getEnd() - 3}, {-20, rows[21].getEnd() - 3}, {-20, rows[15].getEnd() - 3}};
                for(int i = 0; i < points.length; i++)
                    px[i] = new Color(img.getRGB(a.x + points[i][0], a.y + points[i][1]));
            }
        });
        frame[0].dispose();

        assertEquals(7, grid[0].getColumnCount());
        assertEquals(48, grid[0].getRowCount());
        assertEquals("Mark", names[0]);
        assertEquals("Steve", names[1]);
        // The category header lies just above the area: 16 px, a border at the left of each sub column.
        assertEquals(new Color(220, 220, 220), px[0]);
        assertEquals(Color.WHITE, px[1]);
        assertEquals(new Color(255, 255, 225), px[2]);  // 19:00, Wednesday
        assertEquals(Color.WHITE, px[3]);               // 19:00, Tuesday
        assertEquals(new Color(248, 248, 248), px[4]);  // the band at the top of a cell
        assertTrue(px[5].getRed() < 250 && px[5].getBlue() == 255);  // lunch
        assertTrue(px[6].getRed() < 250 && px[6].getBlue() == 255);  // 08:00, Mark
        assertEquals(Color.WHITE, px[7]);               // 08:00, Steve
        assertEquals(new Color(200, 255, 255), px[8]);  // west header 10:30
        assertEquals(Color.WHITE, px[9]);               // west header 07:30
    }
}
