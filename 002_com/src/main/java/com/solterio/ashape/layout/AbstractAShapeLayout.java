package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

import java.awt.Dimension;

/**
 * Base layout that calculates the layout size from the sub shapes laid out in parallel.
 *
 * @see AShapeLayout
 */
public abstract class AbstractAShapeLayout implements AShapeLayout
{

	public Integer getLayoutSize(AShape aParent, int aSizeType, int aDim, Integer anAvailableSize)
	{
		final AShape[] shapes = aParent.getSubShapes();

		Integer ret;
		// With no sub shapes the result is null, with no fallback to the natural size.
		if (shapes.length > 0)
		{
			// Covers every sub shape, from index 0 to length - 1 inclusive.
			ret = LayoutUtil.getLayoutSizeParallel(shapes, 0, shapes.length - 1, aSizeType, aDim, anAvailableSize);

			// Size type 1 falls back to the natural size; dimension 0 is the width.
			if (aSizeType == 1 && ret == null)
			{
				Dimension dim = aParent.getNaturalSize();
				if (dim != null)
				{
					// The fallback applies only when the parallel calculation gave no value.
					ret = new Integer(aDim == 0 ? dim.width : dim.height);
				}
			}
		}
		else
		{
			ret = null;
		}
		return ret;
	}
}
