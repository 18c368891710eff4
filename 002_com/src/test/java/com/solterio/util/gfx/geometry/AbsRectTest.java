package com.solterio.util.gfx.geometry;

import static org.junit.Assert.assertEquals;

import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Insets;
import java.awt.Rectangle;

import org.junit.Test;

public class AbsRectTest
{
	private static final Rectangle REF = new Rectangle(10, 20, 100, 50);

	@Test
	public void edgesAreResolvedAgainstTheReference()
	{
		// The title bar of an activity in the Google demo: 2 in from the left, full width, 14 high.
		assertEquals(new Rectangle(12, 20, 98, 14), new AbsRect(new AtStart(2f), new AtStart(0f), new AtEnd(0f), new AtStart(14f), null, null, null).getRect(REF));
		assertEquals(new Rectangle(16, 18, 82, 1), new AbsRect(new AtStart(6f), new AtEnd(-2f), new AtEnd(-6f), new AtEnd(-1f), null, null, null).getRect(new Rectangle(10, 10, 94, 10)));
		assertEquals(new Rectangle(60, 45, 0, 0), new AbsRect(AtFraction.CENTER, AtFraction.CENTER).getRect(REF));
	}

	@Test
	public void sizeConstraintAndResize()
	{
		// Width 130 is clamped to the reference width 100, keeping the start or the end.
		AbsRect wide = new AbsRect(new AtStart(-10f), AtStart.START0, new AtEnd(20f), AtEnd.END0, SizeConstraint.SIZE_MIN_MAX_START, null, null);
		assertEquals(new Rectangle(0, 20, 100, 50), wide.getRect(REF));
		AbsRect wideEnd = new AbsRect(new AtStart(-10f), AtStart.START0, new AtEnd(20f), AtEnd.END0, SizeConstraint.SIZE_MIN_MAX_END, null, null);
		assertEquals(new Rectangle(30, 20, 100, 50), wideEnd.getRect(REF));
		// A minimum height of 8 grows the zero-height point downwards.
		AbsRect min = new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, null, null, new SizeConstraint(new AtFixed(8f), AtFraction.END, 0), null);
		assertEquals(new Rectangle(10, 20, 100, 8), min.getRect(REF));
		// Resize insets shrink the placed rectangle; negative ones grow it.
		assertEquals(new Rectangle(11, 22, 100, 45), new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, AtEnd.END0, null, null, new Insets(2, 1, 3, -1)).getRect(REF));
	}
}
