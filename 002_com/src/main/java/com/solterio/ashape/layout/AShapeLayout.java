package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

/**
 * Sets the reference bounds of the sub shapes of a shape and lays them out.
 */
public interface AShapeLayout
{
	/**
	 * Lays out the sub shapes of <code>aShape</code>, which has been placed.
	 */
	void layoutShapes(AShape aShape);

	/**
	 * @param aParent the shape whose sub shapes are laid out.
	 * @param aSizeType 0 minimum, 1 preferred, 2 maximum.
	 * @param aDim 0 width, 1 height.
	 * @param anAvailableSize the size available on the other axis, or <code>null</code>.
	 * @return the size, or <code>null</code> if the layout has none.
	 */
	Integer getLayoutSize(AShape aParent, int aSizeType, int aDim, Integer anAvailableSize);
}
