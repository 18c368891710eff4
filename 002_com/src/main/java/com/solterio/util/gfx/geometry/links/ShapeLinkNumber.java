/*
 * Links a number to the bounding rectangle of a java.awt.Shape, feeding its horizontal or vertical
 * extent to the align number. The bounds are read again on each call, so the value follows changes
 * to the shape's geometry.
 */
package com.solterio.util.gfx.geometry.links;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.DefaultPersistenceDelegate;

/** A number representing an vertical/horizontal edge alignment of a shape's bounds.
 *
 */
public class ShapeLinkNumber extends BoundsLinkNumber
{
	static {
		IOUtil.setDelegate(ShapeLinkNumber.class, new DefaultPersistenceDelegate(new String[]{"shape", "align", "dimension"}));
	}

	final transient private Shape shape;

	public ShapeLinkNumber(Shape shape, AtRefRangeNumber align, int dimension)
	{
		// super runs first, so an illegal dimension is reported before a null shape.
		super(align, dimension);

		if (shape == null)
			throw new IllegalArgumentException("Shape null!");

		this.shape = shape;
	}

	protected float getHorizontalValue(AtRefRangeNumber align)
	{
		// Shape.getBounds returns an integer Rectangle enclosing the shape, so fractional edges
		// are widened to whole units before align sees them.
		Rectangle bounds = shape.getBounds();
		return align.getValue(bounds.x, bounds.x + bounds.width);
	}

	protected float getVerticalValue(AtRefRangeNumber align)
	{
		Rectangle bounds = shape.getBounds();
		return align.getValue(bounds.y, bounds.y + bounds.height);
	}

	public Shape getShape()
	{
		return shape;
	}

	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + " align: " + getAlign() + ", dimension: " + getDimension() + "\nshape: " + getShape();
	}

	public boolean equals(Object o)
	{
		// Dimension and align are compared through BoundsLinkNumber, the shape here.
		if (!(o instanceof ShapeLinkNumber && super.equals(o)))
			return false;

		ShapeLinkNumber shapeLn = (ShapeLinkNumber) o;

		return getDimension() == shapeLn.getDimension() && MigUtil.equals(getAlign(), shapeLn.getAlign()) && MigUtil.equals(getShape(), shapeLn.getShape());
	}
}
