/*
 * Checks that a gradient at -90 degrees scales to the same end points as one at 270. It checks
 * that a round rectangle read back from XML keeps the arcs it was built with after being iterated
 * scaled. It also checks that a flowed grid layout fits its pages to the container's height.
 */
package com.solterio.util.gfx;

import static org.junit.Assert.assertEquals;

import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.JPanel;

import org.junit.Test;

public class GfxTest
{
	@Test
	public void negativeGradientAngleEqualsItsPositiveTurn()
	{
		ShapeGradientPaint down = new ShapeGradientPaint(Color.BLACK, Color.WHITE, -90f, false);
		ShapeGradientPaint turned = new ShapeGradientPaint(Color.BLACK, Color.WHITE, 270f, false);
		// Both gradients get the same odd-sized bounds, so any difference could only come from the
		// angle.
		down.scaleToBounds(new Rectangle(0, 0, 101, 51));
		turned.scaleToBounds(new Rectangle(0, 0, 101, 51));
		assertEquals(turned.getPoint1(), down.getPoint1());
		assertEquals(turned.getPoint2(), down.getPoint2());
	}

	@Test
	public void roundRectangleIsSavedWithItsOwnArcs()
	{
		RoundRectangle rr = new RoundRectangle(0, 0, 100, 50, 10, 6);
		// The iterator is discarded; the call only mimics painting at twice the size.
		rr.getPathIterator(AffineTransform.getScaleInstance(2, 2));    // painted scaled: arcs 5 x 3
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtil.writeXMLObject(out, rr);
		RoundRectangle read = (RoundRectangle) new XMLDecoder(new ByteArrayInputStream(out.toByteArray())).readObject();
		assertEquals(10, read.getSourceOrgArcWidth(), 0);
		assertEquals(6, read.getSourceArcHeight(), 0);
	}

	@Test
	public void flowedPagesWithGapsFitTheHeight()
	{
		JPanel target = new JPanel(new GridARLayout(1, 10, 10));
		((GridARLayout) target.getLayout()).setFlowPages(true);
		for (int i = 0; i < 2; i++) {
			JPanel page = new JPanel();
			page.setPreferredSize(new Dimension(100, 130));
			target.add(page);
		}
		target.setSize(600, 200);
		// doLayout runs the layout directly, with no window shown.
		target.doLayout();
		// The page keeps its 100 by 130 proportion at the full height of 200: 200 × 100 / 130 =
		// 153.8, so the width is 153.
		assertEquals(new Rectangle(0, 0, 153, 200), target.getComponent(0).getBounds());
	}
}
