/*
 * Reads one edge or inner point of an AShape's rectangle, picked by the inherited align and
 * dimension, and toRefBounds selects the reference bounds instead of the shape bounds. The
 * rectangle is fetched on every call, so the value follows later changes to the shape.
 */
package com.solterio.util.gfx.geometry.links;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;

/** A number representing any horizontal/vertical edge alignment of a bounds of an AShape.
 *
 */
public class AShapeLinkNumber extends BoundsLinkNumber
{
	static {
		IOUtil.setDelegate(AShapeLinkNumber.class, new DefaultPersistenceDelegate(new String[]{"aShape", "align", "dimension", "toRefBounds"}));
	}

	final transient private AShape aShape;
	final transient private boolean toRefBounds;

	public AShapeLinkNumber(AShape aShape, AtRefRangeNumber align, int dimension, boolean toRefBounds)
	{
		// The superclass validates the dimension first, because Java requires super to run before
		// the null check on aShape.
		super(align, dimension);

		if (aShape == null)
			throw new IllegalArgumentException("aShape null!");

		this.aShape = aShape;
		this.toRefBounds = toRefBounds;
	}

	protected float getHorizontalValue(AtRefRangeNumber align)
	{
		Rectangle bounds = toRefBounds ? aShape.getReferenceBounds() : aShape.getShapeBounds();
		// The align number maps the horizontal extent: bounds x 20 with width 100 gives
		// align.getValue(20, 120).
		return align.getValue(bounds.x, bounds.x + bounds.width);
	}

	protected float getVerticalValue(AtRefRangeNumber align)
	{
		Rectangle bounds = toRefBounds ? aShape.getReferenceBounds() : aShape.getShapeBounds();
		return align.getValue(bounds.y, bounds.y + bounds.height);
	}

	public AShape getAShape()
	{
		return aShape;
	}

	public boolean getToRefBounds()
	{
		return toRefBounds;
	}

	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + " align: " + getAlign() + ", dimension: " + getDimension() + "\naShape: " + getAShape();
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof AShapeLinkNumber && super.equals(o)))
			return false;

		AShapeLinkNumber shapeLn = (AShapeLinkNumber) o;

		// Adds the shape and toRefBounds to the comparison. toString omits toRefBounds, so two
		// unequal numbers can print alike.
		return getDimension() == shapeLn.getDimension() && MigUtil.equals(getAlign(), shapeLn.getAlign())
				&& MigUtil.equals(getAShape(), shapeLn.getAShape()) && getToRefBounds() == shapeLn.getToRefBounds();
	}
}
