/*
 * Serves as the base for numbers taken from a 2D rectangle. Subclasses supply the horizontal and
 * vertical extents, and the stored align number maps the extent for the chosen dimension to a
 * single float. Every getValue and getIntValue overload ignores its position or range arguments
 * and returns that same value, so these numbers can sit in reference-based filter chains while
 * depending only on the linked geometry.
 */
package com.solterio.util.gfx.geometry.links;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** Abstract number representation based on horizontal and vertical values from 2D-shapes (e.g. bounds,
 * shapes, and PolygonShapes)
 */
public abstract class BoundsLinkNumber implements AtNumber
{
	/** The X dimension.
	 */
	public static final int X = 0;

	/** The Y dimension.
	 */
	public static final int Y = 1;

	static {
		IOUtil.setDelegate(BoundsLinkNumber.class, new DefaultPersistenceDelegate(new String[]{"align", "dimension"}));
	}

	final transient protected AtRefRangeNumber align;
	final transient protected int dim;

	protected BoundsLinkNumber(AtRefRangeNumber align, int dimension)
	{
		// Only X (0) or Y (1) passes this check. align is not checked, yet every value call uses
		// it.
		if (dimension != X && dimension != Y)
			throw new IllegalArgumentException("Illegal dim: " + dimension);

		this.align = align;
		this.dim = dimension;
	}

	protected abstract float getHorizontalValue(AtRefRangeNumber align);

	protected abstract float getVerticalValue(AtRefRangeNumber align);

	public final float getValue()
	{
		return dim == X ? getHorizontalValue(align) : getVerticalValue(align);
	}

	public final float getValue(float position)
	{
		return getValue();
	}

	public final float getValue(float start, float end)
	{
		return getValue();
	}

	public final int getIntValue()
	{
		// Rounds by adding 0.5 and truncating toward zero, so 2.5 gives 3 and -2.5 gives -2.
		return (int) (getValue() + 0.5f);
	}

	public final int getIntValue(float position)
	{
		return getIntValue();
	}

	public final int getIntValue(float start, float end)
	{
		return getIntValue();
	}

	public AtRefRangeNumber getAlign()
	{
		return align;
	}

	public int getDimension()
	{
		return dim;
	}

	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + ", align: " + align + ", dim: " + dim;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof BoundsLinkNumber)) return false;

		final BoundsLinkNumber that = (BoundsLinkNumber) o;

		return getDimension() == that.getDimension() && MigUtil.equals(getAlign(), that.getAlign());
	}
}
