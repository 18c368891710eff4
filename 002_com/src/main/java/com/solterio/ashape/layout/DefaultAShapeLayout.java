package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;

import java.awt.Rectangle;

/**
 * A resizer algorithm that assigns the size of the given parent shape as the reference bounds for each sub layout shape.
 */
public class DefaultAShapeLayout extends AbstractAShapeLayout
{

	public void layoutShapes(AShape anAShape)
	{
		final Rectangle sbounds = anAShape.getShapeBounds();

		// Every sub shape gets the parent's shape bounds as its reference bounds. With no sub
		// shapes nothing happens.
		final AShape[] shapes = anAShape.getSubShapes();
		for (int i = 0; i < shapes.length; i++)
		{
			final AShape shape = shapes[i];
			shape.setReferenceBounds(sbounds);
			shape.layout();
		}
	}
}
