package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * {@link AShapeLayout} that sets the reference bounds of each sub shape to the bounds of the parent's hit shape.
 */
public class HitShapeAShapeLayout extends AbstractAShapeLayout
{

	public void layoutShapes(AShape anAShape)
	{
		final Shape shape = anAShape.getHitBounds(false);
		final Rectangle sbounds;
		if (shape != null)
		{
			// A Rectangle hit shape is used as it is. Any other shape is reduced to its integer
			// bounding box.
			sbounds = shape instanceof Rectangle ? (Rectangle)shape : shape.getBounds();
		}
		else
		{
			// Without a hit shape, the sub shapes are still laid out, against an empty rectangle
			// at the origin.
			sbounds = new Rectangle(0, 0, 0, 0);
		}

		final AShape[] shapes = anAShape.getSubShapes();
		for (int i = 0; i < shapes.length; i++)
		{
			final AShape s = shapes[i];
			s.setReferenceBounds(sbounds);
			s.layout();
		}
	}
}
