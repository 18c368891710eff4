package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.Dimension;

/**
 * Size calculations shared by the layouts.
 */
public final class LayoutUtil
{
	private LayoutUtil()
	{
	}

	/**
	 * @return the largest layout size of the shapes <code>from</code> to <code>to</code> (both
	 * included) laid out on top of each other, or <code>null</code> if none has a size.
	 */
	public static Integer getLayoutSizeParallel(AShape[] shapes, int from, int to, int sizeType, int dim, Integer availableSize)
	{
		Integer ret = null;
		for (int i = from; i <= to; i++) {
			Integer s = shapes[i].getLayoutSize(sizeType, dim, availableSize);
			if (s != null && (ret == null || s.intValue() > ret.intValue()))
				ret = s;
		}
		return ret;
	}

	/**
	 * @param sizes the fixed sizes, resolved against <code>refSize</code>; shapes past the last entry
	 * use it, and a <code>null</code> array or entry takes the shape's layout size, or for the
	 * preferred size (<code>sizeType</code> 1) its natural size.
	 * @return the sum of the sizes of the shapes <code>from</code> to <code>to</code> (both
	 * included) laid out one after the other, or <code>null</code> if none has a size.
	 */
	public static Integer getLayoutSizeSerial(AShape[] shapes, int from, int to, int sizeType, int dim, Integer availableSize, AtRefNumber[] sizes, int refSize)
	{
		Integer ret = null;
		for (int i = from; i <= to; i++) {
			AtRefNumber fixed = sizes != null ? sizes[Math.min(i, sizes.length - 1)] : null;
			Integer s = fixed != null ? new Integer(fixed.getIntValue(refSize)) : shapes[i].getLayoutSize(sizeType, dim, availableSize);
			Dimension d = s == null && sizeType == 1 ? shapes[i].getNaturalSize() : null;
			if (d != null)
				s = new Integer(dim == 0 ? d.width : d.height);
			if (s != null)
				ret = new Integer((ret != null ? ret.intValue() : 0) + s.intValue());
		}
		return ret;
	}
}
