package com.solterio.ashape.shapes;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;

/**
 * A shape that paints nothing itself; it places and holds its sub shapes.
 */
public class ContainerAShape extends AShape
{
	public ContainerAShape(String name, PlaceRect placeRect)
	{
		super(name, placeRect);
	}

	protected void paintShape(Graphics2D g)
	{
	}
}
