package com.solterio.util.gfx.geometry;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Places something of its own size inside a reference rectangle by aligning it along each axis.
 * An {@link AtRefRangeNumber} is resolved against the room left over, so
 * <code>AtFraction.CENTER</code> centers and <code>AtFraction.END</code> aligns to the right
 * (bottom) edge. A <code>null</code> alignment keeps the reference's start and size on that axis.
 */
public final class AlignRect implements PlaceRect, Serializable
{
	private final transient AtRefRangeNumber xAlign, yAlign;

	public AlignRect(AtRefRangeNumber xAlign, AtRefRangeNumber yAlign)
	{
		this.xAlign = xAlign;
		this.yAlign = yAlign;
	}

	/**
	 * A placement of zero size at the aligned point.
	 */
	public Rectangle getRect(Rectangle refRect)
	{
		return getRect(refRect, 0, 0);
	}

	/**
	 * @return a <code>width</code> x <code>height</code> rectangle aligned in <code>refRect</code>.
	 */
	public Rectangle getRect(Rectangle refRect, int width, int height)
	{
		Rectangle r = new Rectangle(refRect);
		if (xAlign != null) {
			r.x = xAlign.getIntValue(refRect.x, refRect.x + refRect.width - width);
			r.width = width;
		}
		if (yAlign != null) {
			r.y = yAlign.getIntValue(refRect.y, refRect.y + refRect.height - height);
			r.height = height;
		}
		return r;
	}

	public AtRefRangeNumber getXAlign()
	{
		return xAlign;
	}

	public AtRefRangeNumber getYAlign()
	{
		return yAlign;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof AlignRect)) return false;
		AlignRect a = (AlignRect)o;
		return com.solterio.util.MigUtil.equals(xAlign, a.xAlign) && com.solterio.util.MigUtil.equals(yAlign, a.yAlign);
	}

	public int hashCode()
	{
		return (xAlign != null ? xAlign.hashCode() : 0) ^ (yAlign != null ? yAlign.hashCode() * 31 : 0);
	}
}
