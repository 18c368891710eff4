/*
 * Clamps the length of a Range in place. constrain measures end minus start, passes that length
 * through a RefOperFilter chain evaluated at a reference size and, if the length changes, moves
 * the range so that sizeAlign decides how much of the difference is taken from the start. A
 * sizeAlign of 0 keeps the start fixed and 1 keeps the end fixed.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.Range;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

/** Constrains an input range's size.
 *
 */
public class SizeConstraint implements Serializable
{
	static {
		IOUtil.setDelegate(SizeConstraint.class, new DefaultPersistenceDelegate(new String[]{"constraint", "sizeAlign"}));
	}

	public static final SizeConstraint SIZE_MIN_MAX_START = new SizeConstraint(AtFixed.FIXED0, AtFraction.END, 0);

	public static final SizeConstraint SIZE_MIN_MAX_END = new SizeConstraint(AtFixed.FIXED0, AtFraction.END, 1);

	final transient private RefOperFilter constraint;
	final transient private float sizeAlign;

	public SizeConstraint(AtRefNumber min, AtRefNumber max, float sizeAlign)
	{
		if (min == null || max == null)
			throw new IllegalArgumentException("argument null!");

		// Builds MAX(MIN(length, min), max). The inner filter has no wrapped number, so filter
		// feeds the range length in at that level, and a min above max yields max.
		RefOperFilter minFilter = new RefOperFilter(null, RefOperFilter.MIN, min);
		constraint = new RefOperFilter(minFilter, RefOperFilter.MAX, max);
		this.sizeAlign = sizeAlign;
	}

	public SizeConstraint(RefOperFilter constraint, float sizeAlign)
	{
		if (constraint == null)
			throw new IllegalArgumentException("constr is null!");

		this.constraint = constraint;
		this.sizeAlign = sizeAlign;
	}

	public void constrain(Range range, float refSize)
	{
		float start = range.getStart();
		float size = range.getEnd() - start;

		float constrainedSize = constraint.filter(size, refSize);

		if (constrainedSize != size) {
			// Example: start 10 and size 150 clamped to 100 with sizeAlign 0.5 give newStart 35
			// and end 135, trimming 25 from each side.
			float newStart = start + (size - constrainedSize) * sizeAlign;

			range.setStart(newStart);
			range.setEnd(newStart + constrainedSize);
		}
	}

	public final RefOperFilter getConstraint()
	{
		return constraint;
	}

	public final float getSizeAlign()
	{
		return sizeAlign;
	}

	public String toString()
	{
		return "SizeConstraint:  constr: " + constraint + ", sizeAlign: " + sizeAlign;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof SizeConstraint)) return false;

		final SizeConstraint sizeConstraint = (SizeConstraint) o;

		return sizeConstraint.sizeAlign == sizeAlign && MigUtil.equals(sizeConstraint.constraint, constraint);
	}
}
