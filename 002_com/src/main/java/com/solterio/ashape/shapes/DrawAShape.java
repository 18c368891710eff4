/*
 * Strokes the outline of an attributed shape, reusing FillAShape's shape, paint and anti alias
 * attributes plus a stroke attribute, and drawing the fitted shape a fill would cover.
 */
package com.solterio.ashape.shapes;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Draws the outline of its shape, stretched to the shape bounds, with its paint and stroke.
 */
public class DrawAShape extends FillAShape
{
	public DrawAShape(String name, Shape shape, PlaceRect placeRect, Paint paint, Stroke stroke, int antiAlias)
	{
		super(name, shape, placeRect, paint, antiAlias);
		setAttribute(A_STROKE, stroke);
	}

	protected void paintShape(Graphics2D g)
	{
		Paint paint = (Paint)getAttributeValue(A_PAINT);
		if (paint == null)
			return;
		Stroke stroke = (Stroke)getAttributeValue(A_STROKE);
		// Restored after drawing so later shapes on the same Graphics2D keep their own stroke.
		Stroke oldStroke = g.getStroke();
		if (stroke != null)
			g.setStroke(stroke);
		setAntiAlias(g, getAttributeValue(A_ANTI_ALIAS));
		g.setPaint(paint);
		g.draw(getFittedShape());
		g.setStroke(oldStroke);
	}
}
