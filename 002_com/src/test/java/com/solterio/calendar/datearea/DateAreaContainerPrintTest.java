/*
 * Prints a container around a date area painted red on its left half and blue on its right, spread
 * over two pages side by side. Each page index is rendered into a white Letter-sized image, and
 * the test checks pixels and the Printable result. The print specification is shared by all calls
 * and changed between them, so the last print uses stretch to fit.
 */
package com.solterio.calendar.datearea;

import static org.junit.Assert.assertEquals;

import com.solterio.util.print.PrintSpecification;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * A 200 x 100 container, red on its left half and blue on its right, printed on Letter pages
 * (imageable 72, 72, 468 x 648).
 */
public class DateAreaContainerPrintTest
{
	/**
	 * Paints x 0 to 99 red and 100 to 199 blue, so the left page shows red and the right page
	 * blue.
	 */
	private final DateAreaContainer dac = new DateAreaContainer(new DefaultDateArea() {
		protected void paintComponent(Graphics g) {
			g.setColor(Color.RED);
			g.fillRect(0, 0, 100, 100);
			g.setColor(Color.BLUE);
			g.fillRect(100, 0, 100, 100);
		}
	});
	private final PrintSpecification spec = new PrintSpecification();

	/**
	 * Fills the image white first, so any pixel the page leaves unpainted reads as white. The 612
	 * x 792 image matches the default PageFormat at one pixel per point.
	 */
	private int print(int pageIndex, BufferedImage img) throws Exception
	{
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		int result = dac.print(g, new PageFormat(), pageIndex, spec);
		g.dispose();
		return result;
	}

	@Test
	public void eachPageIndexPrintsItsSliceUntilTheLastPage() throws Exception
	{
		dac.setPreferredSize(new Dimension(200, 100));
		dac.getDateArea().setPreferredSize(new Dimension(200, 100));
		dac.setSize(200, 100);
		dac.doLayout();
		spec.setPageCountX(Integer.valueOf(2));
		spec.setPageCountY(Integer.valueOf(1));
		BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);

		// 936 x 648 over both sheets; the 2:1 area is 936 x 468, centred 90 below the top.
		assertEquals(Printable.PAGE_EXISTS, print(0, img));
		// 306, 396 is the page centre; 72 + 80 = 152 lies above the printed area's top at 72 + 90
		// = 162.
		assertEquals(Color.RED.getRGB(), img.getRGB(306, 396));
		assertEquals(Color.WHITE.getRGB(), img.getRGB(306, 72 + 80));
		assertEquals(Printable.PAGE_EXISTS, print(1, img));
		assertEquals(Color.BLUE.getRGB(), img.getRGB(306, 396));
		// Only two pages exist, indices 0 and 1.
		assertEquals(Printable.NO_SUCH_PAGE, print(2, img));

		spec.setStretchToFit(true);
		print(0, img);
		// Stretched, the area fills the full imageable height, so y = 152 is now red.
		assertEquals(Color.RED.getRGB(), img.getRGB(306, 72 + 80));
	}
}
