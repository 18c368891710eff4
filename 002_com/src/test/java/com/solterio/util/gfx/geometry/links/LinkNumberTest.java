/*
 * Checks link-number equality. Two ShapeLinkNumbers are equal when rectangle, number and bound
 * match, and unequal when only the rectangle's x differs. AShapeLinkNumbers differ for different
 * shapes even with identical geometry, and also when only their boolean flag differs.
 */
package com.solterio.util.gfx.geometry.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solterio.ashape.shapes.FillAShape;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Rectangle;

import org.junit.Test;

public class LinkNumberTest
{
	@Test
	public void linkNumbersOfOtherShapesDiffer()
	{
		assertEquals(new ShapeLinkNumber(new Rectangle(0, 0, 10, 10), AtStart.START0, BoundsLinkNumber.X),
				new ShapeLinkNumber(new Rectangle(0, 0, 10, 10), AtStart.START0, BoundsLinkNumber.X));
		assertNotEquals(new ShapeLinkNumber(new Rectangle(0, 0, 10, 10), AtStart.START0, BoundsLinkNumber.X),
				new ShapeLinkNumber(new Rectangle(5, 0, 10, 10), AtStart.START0, BoundsLinkNumber.X));

		// The two shapes share bounds, AbsRect, colour and last argument and differ only in their
		// name, so the next inequality cannot come from their geometry.
		FillAShape a = new FillAShape("a", new Rectangle(0, 0, 1, 1), AbsRect.FILL, Color.WHITE, 1);
		FillAShape b = new FillAShape("b", new Rectangle(0, 0, 1, 1), AbsRect.FILL, Color.WHITE, 1);
		assertNotEquals(new AShapeLinkNumber(a, AtStart.START0, BoundsLinkNumber.X, false), new AShapeLinkNumber(b, AtStart.START0, BoundsLinkNumber.X, false));
		assertNotEquals(new AShapeLinkNumber(a, AtStart.START0, BoundsLinkNumber.X, false), new AShapeLinkNumber(a, AtStart.START0, BoundsLinkNumber.X, true));
	}
}
