package com.solterio.ashape.shapes;

import java.awt.Cursor;
import java.awt.Shape;

/**
 * Where a shape takes mouse events, as it was laid out when the area was made.
 */
public final class HitArea
{
	private final String name;
	private final Shape shape;
	private final Cursor cursor;

	public HitArea(String name, Shape shape, Cursor cursor)
	{
		this.name = name;
		this.shape = shape;
		this.cursor = cursor;
	}

	/**
	 * @return the name of the shape.
	 */
	public String getName()
	{
		return name;
	}

	public Shape getShape()
	{
		return shape;
	}

	/**
	 * @return the cursor to show over the area, or <code>null</code> for none.
	 */
	public Cursor getCursor()
	{
		return cursor;
	}

	public boolean contains(int x, int y)
	{
		return shape.contains(x, y);
	}
}
