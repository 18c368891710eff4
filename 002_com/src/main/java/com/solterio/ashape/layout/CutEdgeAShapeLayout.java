package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Rectangle;

/**
 * A layout that lays out each sub shape in the parent's {@link AShape#getShapeBounds()} and then cuts
 * the sub shape's bounds off the edge of those bounds.
 */
public class CutEdgeAShapeLayout extends AbstractAShapeLayout
{

	public void layoutShapes(AShape anAShape)
	{
		final AShape[] shapes = anAShape.getSubShapes();
		if (shapes.length == 0) return;

		// The space still free; each sub shape is cut off it in turn.
		final Rectangle sbounds = anAShape.getShapeBounds();

		for (int i = 0; i < shapes.length; i++)
		{
			final AShape shape = shapes[i];
			shape.setReferenceBounds(sbounds);
			shape.layout();
			// Once the free space is empty, later shapes are still laid out but nothing more is
			// cut.
			if (sbounds.width == 0 || sbounds.height == 0) continue;

			Rectangle bounds = shape.getShapeBounds();
			int dir = GfxUtil.cutRectEdge(sbounds, bounds, 0);

			// -1 means no edge could be cut, so nothing is left for the following shapes.
			if (dir == -1)
			{
				// Empties the free space so that every later shape skips cutting.
				sbounds.width = sbounds.height = 0;
			}
		}
	}
}
