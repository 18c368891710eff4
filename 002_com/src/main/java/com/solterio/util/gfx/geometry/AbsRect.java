package com.solterio.util.gfx.geometry;

import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Places a rectangle inside a reference rectangle by its four edges. Each edge is an
 * {@link AtRefRangeNumber} resolved against the reference's start and end along its axis, so
 * <code>new AtStart(2)</code> is two pixels in from the reference's left (top) edge and
 * <code>new AtEnd(-2)</code> two pixels in from its right (bottom) edge.
 * <p>
 * The size along each axis can then be constrained by a {@link SizeConstraint} (relative to the
 * reference's size), and at last the rectangle is shrunk by the <code>resize</code> insets (negative
 * values grow it).
 */
public final class AbsRect implements PlaceRect, Serializable
{
	private final transient AtRefRangeNumber x1, y1, x2, y2;
	private final transient SizeConstraint hConstraint, vConstraint;
	private final transient Insets resize;

	/**
	 * Fills the whole reference rectangle.
	 */
	public static final AbsRect FILL = new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, AtEnd.END0, null, null, null);

	/**
	 * A placement of zero size at the point (x1, y1).
	 */
	public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1)
	{
		this(x1, y1, null, null, null, null, null);
	}

	/**
	 * A placement by its four edges, without constraints or resize.
	 */
	public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1, AtRefRangeNumber x2, AtRefRangeNumber y2)
	{
		this(x1, y1, x2, y2, null, null, null);
	}

	/**
	 * The whole reference rectangle shrunk by <code>resize</code> (negative values grow it).
	 */
	public AbsRect(Insets resize)
	{
		this(AtStart.START0, AtStart.START0, AtEnd.END0, AtEnd.END0, null, null, resize);
	}

	/**
	 * @param x1 The left edge. Not null.
	 * @param y1 The top edge. Not null.
	 * @param x2 The right edge. <code>null</code> means the same as <code>x1</code> (zero width).
	 * @param y2 The bottom edge. <code>null</code> means the same as <code>y1</code> (zero height).
	 * @param hConstraint Constrains the width, or <code>null</code>.
	 * @param vConstraint Constrains the height, or <code>null</code>.
	 * @param resize Shrinks the result on each side, or <code>null</code>.
	 */
	public AbsRect(AtRefRangeNumber x1, AtRefRangeNumber y1, AtRefRangeNumber x2, AtRefRangeNumber y2,
	               SizeConstraint hConstraint, SizeConstraint vConstraint, Insets resize)
	{
		if (x1 == null || y1 == null)
			throw new IllegalArgumentException("x1 and y1 must not be null!");

		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.hConstraint = hConstraint;
		this.vConstraint = vConstraint;
		this.resize = resize != null ? (Insets) resize.clone() : null;
	}

	public Rectangle getRect(Rectangle refRect)
	{
		Range h = getRange(x1, x2, hConstraint, refRect.x, refRect.width);
		Range v = getRange(y1, y2, vConstraint, refRect.y, refRect.height);

		float xs = h.getStart(), xe = h.getEnd(), ys = v.getStart(), ye = v.getEnd();
		if (resize != null) {
			xs += resize.left;
			xe -= resize.right;
			ys += resize.top;
			ye -= resize.bottom;
		}

		int x = round(xs), y = round(ys);
		return new Rectangle(x, y, round(xe) - x, round(ye) - y);
	}

	private static Range getRange(AtRefRangeNumber n1, AtRefRangeNumber n2, SizeConstraint constraint, int refStart, int refSize)
	{
		float refEnd = refStart + refSize;
		float start = n1.getValue(refStart, refEnd);
		Range range = new Range(start, n2 != null ? n2.getValue(refStart, refEnd) : start);
		if (constraint != null)
			constraint.constrain(range, refSize);
		return range;
	}

	private static int round(float f)
	{
		return (int) Math.floor(f + .5f);
	}
}
