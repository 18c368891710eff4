/*
 * Builds a north category header over a seven-day date area whose columns are split into sub
 * columns by a category tree. The header is painted into images and pixels are checked for borders
 * and text, with whole paints compared against clipped ones. Categories are registered in the
 * shared depository under test-specific IDs. Header levels and borders are set before the header
 * is given to the date area bean. The frame is made displayable and validated so that grids and
 * header have sizes before anything is measured or painted. Both tests are skipped when no display
 * is available.
 */
package com.solterio.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A north category header as the decorators demo sets it up, over a week split by the categories
 * Team (Mark, Steve) and Anna: one header row per category level, a cell per category sub column
 * with its name, and a press on a folder's label folding it.
 */
public class CategoryHeaderBeanTest
{
    /**
     * Border colour of the header cells; pixel checks compare against its RGB.
     */
    private static final Color BORDER = new Color(220, 220, 220);

    @Test
    public void drawsTheCategoryCellsAndFoldsOnPress() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // One-element arrays let the anonymous runnables assign the frame and bean that the test
        // reads afterwards.
        final JFrame[] frame = new JFrame[1];
        final NorthCategoryHeaderBean ch = new NorthCategoryHeaderBean();
        final DateAreaBean[] da = new DateAreaBean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Category root = new Category("chbt0", "Root", null);
                Category team = new Category("chbt1", "Team", root.getId());
                CategoryDepository.addBrokedCategory(root, CategoryHeaderBeanTest.class, 0);
                CategoryDepository.addBrokedCategory(team, CategoryHeaderBeanTest.class, 0);
                CategoryDepository.addBrokedCategory(new Category("chbt2", "Mark", team.getId()), CategoryHeaderBeanTest.class, 0);
                CategoryDepository.addBrokedCategory(new Category("chbt3", "Steve", team.getId()), CategoryHeaderBeanTest.class, 0);
                // The tree is Root with Team (holding Mark and Steve) and Anna, giving two
                // category levels under Root.
                CategoryDepository.addBrokedCategory(new Category("chbt4", "Anna", root.getId()), CategoryHeaderBeanTest.class, 0);

                // One level template, 16 pixels high, drawn once for each category level. With two
                // levels the header is 2 * 16 = 32 high. Text is centered across and 2 pixels
                // below the cell top, in the grey 102 that hasText looks for.
                ch.setHeaderLevels(new DefaultSubRowLevel[] {new DefaultSubRowLevel("$gridRowName$", new AtFixed(16f), AbsRect.FILL,
                        new Paint[] {null}, new Paint[] {new Color(102, 102, 102)}, null, 999, new Font[] {new Font("Dialog", Font.PLAIN, 11)},
                        new Integer[] {null}, new AtFraction(.5f), new AtStart(2f), 1, 0)});
                ch.setBackgroundPaint(Color.WHITE);
                // Top, left and right edges 1 pixel, no bottom edge.
                ch.setCellBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, BORDER));

                da[0] = new DateAreaBean();
                da[0].setCategoryHeader(ch);
                da[0].setPrimaryDimension(1);
                da[0].setVisibleDateRangeString("20070129T000000000-20070204T235959999");
                da[0].setWrapBoundary(new Integer(44));
                da[0].setCategoryRoot(root);
                frame[0] = new JFrame();
                frame[0].getContentPane().add(da[0]);
                frame[0].setSize(1000, 700);
                // addNotify makes the frame displayable without showing it; the validate below
                // then lays out the grids.
                frame[0].addNotify();
            }
        });
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame[0].validate();
                }
            });
            // Team and its children make two levels; Anna adds no extra level.
            assertEquals(2, ch.getCategoryDepth());
            assertEquals(32, ch.categoryHeader.getHeight());

            GridRow monday = da[0].getDateArea().getDateGrid().getColumns()[0];
            GridRow[] deep = monday.getGridRowsDeep();
            // Monday's deep rows in depth-first order: Team, Mark, Steve, Anna.
            assertEquals(4, deep.length);
            assertEquals("Team", deep[0].getFilter().getName());
            assertEquals("Mark", deep[1].getFilter().getName());
            assertEquals(2, deep[2].getLevel());

            // Team's cell spans Mark's and Steve's, from the top; Mark's lies in the second row.
            BufferedImage img = paint(ch.categoryHeader, null);
            // y 8 is inside the first header row (0 to 16). The x starts at 0 and is moved to
            // Team's label below.
            final MouseEvent press = new MouseEvent(ch.categoryHeader, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 8, 1, false, MouseEvent.BUTTON1);
            // Moves Team's start from date grid coordinates into header coordinates by adding the
            // offset between the header grid's first row and Monday's column.
            int x0 = deep[0].getStart() + ch.categoryHeader.getGrid().getGridRows(0)[0].getStart() - monday.getStart();
            int teamEnd = x0 + deep[0].getSize();
            // The top border at y 0 just right of Team's left edge, then Team's right border at
            // teamEnd-1 in row one, then Mark's right border at x0 + Mark's width at y 24 in row
            // two.
            assertEquals(BORDER.getRGB(), img.getRGB(x0 + 1, 0));
            assertEquals(BORDER.getRGB(), img.getRGB(teamEnd - 1, 8));
            assertEquals(BORDER.getRGB(), img.getRGB(x0 + deep[1].getSize(), 24));
            // Text in Team's cell in the first 16-pixel row and in Mark's cell in the second.
            assertTrue(hasText(img, x0, 0, deep[0].getSize(), 16));
            assertTrue(hasText(img, x0, 16, deep[1].getSize(), 16));

            // A press on Team's label (centered, 2 px down) folds it; its sub rows are no longer shown.
            press.translatePoint((x0 + teamEnd) / 2, 0);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ch.categoryHeader.dispatchEvent(press);
                }
            });
            // Folding removes Team's sub rows from the deep list, leaving Team and Anna.
            assertTrue(deep[0].isFolded());
            assertEquals(2, monday.getGridRowsDeep().length);
        } finally {
            // The frame is disposed in finally even when an assertion fails.
            frame[0].dispose();
        }
    }

    /**
     * Mark and Steve in each day of a week: a day without sub columns leaves the later days'
     * cells painted, and a paint clipped through a cell draws it as the full paint does.
     */
    @Test
    public void cellsOfLaterDaysAndClippedCellsArePaintedWhole() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final NorthCategoryHeaderBean ch = new NorthCategoryHeaderBean();
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Category root = new Category("chbc0", "Root", null);
                CategoryDepository.addBrokedCategory(root, CategoryHeaderBeanTest.class, 0);
                CategoryDepository.addBrokedCategory(new Category("chbc1", "Mark", root.getId()), CategoryHeaderBeanTest.class, 0);
                CategoryDepository.addBrokedCategory(new Category("chbc2", "Steve", root.getId()), CategoryHeaderBeanTest.class, 0);
                ch.setHeaderLevels(new DefaultSubRowLevel[] {new DefaultSubRowLevel("$gridRowName$", new AtFixed(16f), AbsRect.FILL,
                        new Paint[] {null}, new Paint[] {Color.BLACK}, null, 999, new Font[] {new Font("Dialog", Font.PLAIN, 11)},
                        new Integer[] {null}, new AtFraction(.5f), new AtFraction(.5f), 1, 0)});
                ch.setBackgroundPaint(Color.WHITE);
                DateAreaBean da = new DateAreaBean();
                da.setCategoryHeader(ch);
                da.setPrimaryDimension(1);
                da.setVisibleDateRangeString("20070129T000000000-20070204T235959999");
                da.setWrapBoundary(new Integer(44));
                da.setCategoryRoot(root);
                frame.getContentPane().add(da);
                frame.setSize(1000, 700);
                frame.addNotify();
                frame.validate();
            }
        });
        try {
            GridRow[] days = ((DateAreaBean) frame.getContentPane().getComponent(0)).getDateArea().getDateGrid().getColumns();
            // Offset between the header grid and the date grid, used to turn date grid x values
            // into header x values.
            int offset = ch.categoryHeader.getGrid().getGridRows(0)[0].getStart() - days[0].getStart();
            // Mark's sub column on the second day, a day that keeps its sub columns after the
            // first day's are removed.
            GridRow mark = days[1].getGridRows()[0];
            final int x = mark.getStart() + offset, w = mark.getSize();
            BufferedImage whole = paint(ch.categoryHeader, null);
            // The clip starts halfway into Mark's cell and runs w wide and 16 high, so the
            // compared pixels span the right half of the cell.
            BufferedImage clipped = paint(ch.categoryHeader, new Rectangle(x + w / 2, 0, w, 16));
            for(int i = x + w / 2; i < x + w; i++)
                for(int j = 0; j < 16; j++)
                    assertEquals(whole.getRGB(i, j), clipped.getRGB(i, j));

            // The first day loses its sub columns; the second day's Mark cell must still show
            // text.
            days[0].setGridRows(null);
            assertTrue(hasText(paint(ch.categoryHeader, null), x, 0, w, 16));
        } finally {
            frame.dispose();
            // Removes the whole test tree from Root down, so its categories do not stay in the
            // shared depository.
            CategoryDepository.removeBrokedCategoryByIdDeep("chbc0", this, -1);
        }
    }

    private static boolean hasText(BufferedImage img, int x, int y, int w, int h)
    {
        // Scans inset 2 pixels from the left, right and top, which skips the 1-pixel borders. A
        // pixel counts as text if it is exactly grey 102 or its blue channel is below 160. White
        // background (255) and the border (220) are both above 160, so only text matches.
        for(int i = x + 2; i < x + w - 2; i++)
            for(int j = y + 2; j < y + h; j++)
                if(img.getRGB(i, j) == new Color(102, 102, 102).getRGB() || (img.getRGB(i, j) & 0xff) < 160)
                    return true;
        return false;
    }

    /**
     * Paints on the event thread, as the header's cells share one shape tree.
     */
    private static BufferedImage paint(final java.awt.Component c, final Rectangle clip) throws Exception
    {
        // Sized to the component; a new image starts all black.
        final BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                java.awt.Graphics g = img.getGraphics();
                // A null clip paints the whole component; a rectangle limits painting to that
                // area.
                g.setClip(clip);
                c.paint(g);
            }
        });
        return img;
    }
}
