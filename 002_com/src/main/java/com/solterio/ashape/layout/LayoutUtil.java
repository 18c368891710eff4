package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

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
}
