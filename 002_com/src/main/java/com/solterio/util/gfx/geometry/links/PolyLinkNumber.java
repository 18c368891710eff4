/*
 * Takes its extent from a PolygonShape's reference coordinates instead of the integer bounds that
 * ShapeLinkNumber uses, and inherits storage, validation and equality from it.
 */
package com.solterio.util.gfx.geometry.links;

import com.solterio.ashape.PolygonShape;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** A number representing an vertical/horizontal edge alignment of a bounds of a PolygonShape.
 *
 */
public class PolyLinkNumber extends ShapeLinkNumber
{
	static {
		IOUtil.setDelegate(PolyLinkNumber.class, new DefaultPersistenceDelegate(new String[]{"shape", "align", "dimension"}));
	}

	public PolyLinkNumber(PolygonShape shape, AtRefRangeNumber align, int dimension)
	{
		super(shape, align, dimension);
	}

	protected float getHorizontalValue(AtRefRangeNumber align)
	{
		// The cast holds because the only constructor accepts a PolygonShape and the inherited
		// shape field is final.
		PolygonShape shape = (PolygonShape) getShape();
		return align.getValue(shape.getRefX(), shape.getRefMaxX());
	}

	protected float getVerticalValue(AtRefRangeNumber align)
	{
		PolygonShape shape = (PolygonShape) getShape();
		return align.getValue(shape.getRefY(), shape.getRefMaxY());
	}

	public boolean equals(Object o)
	{
		// Requires the other object to be a PolyLinkNumber before the inherited shape, align and
		// dimension checks run.
		return o instanceof PolyLinkNumber && super.equals(o);
	}
}
