package com.solterio.ashape.shapes;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Fills its shape, stretched to the shape bounds, with its paint. A Rectangle fills the bounds.
 */
public class FillAShape extends AShape
{
	/**
	 * @param shape the shape to fill; its own bounds are stretched to the shape bounds.
	 * @param paint the paint, or <code>null</code> to fill nothing.
	 * @param antiAlias the anti alias hint, 1 off, else on.
	 */
	public FillAShape(String name, Shape shape, PlaceRect placeRect, Paint paint, int antiAlias)
	{
		super(name, placeRect);
		setAttribute(A_SHAPE, shape);
		setAttribute(A_PAINT, paint);
		setAttribute(A_ANTI_ALIAS, new Integer(antiAlias));
	}

	protected void paintShape(Graphics2D g)
	{
		Paint paint = (Paint)getAttributeValue(A_PAINT);
		if (paint == null)
			return;
		setAntiAlias(g, getAttributeValue(A_ANTI_ALIAS));
		g.setPaint(paint);
		g.fill(getFittedShape());
	}

	protected Rectangle getHitRect()
	{
		return getFittedShape().getBounds();
	}

	/**
	 * @return the shape stretched to the shape bounds; a {@link #A_SHAPE} of {@link #A_INHERIT}
	 * takes the parent's.
	 */
	Shape getFittedShape()
	{
		AShape s = this;
		Object shape = s.getAttributeValue(A_SHAPE);
		while (shape == A_INHERIT && s.getParent() != null) {
			s = s.getParent();
			shape = s.getAttributeValue(A_SHAPE);
		}
		return fitShape(shape instanceof Shape ? (Shape)shape : null, getShapeBounds());
	}

	static Shape fitShape(Shape shape, Rectangle r)
	{
		if (shape == null || shape instanceof Rectangle)
			return r;
		Rectangle2D b = shape.getBounds2D();
		if (b.getWidth() <= 0 || b.getHeight() <= 0)
			return r;
		AffineTransform at = AffineTransform.getTranslateInstance(r.x, r.y);
		at.scale(r.width / b.getWidth(), r.height / b.getHeight());
		at.translate(-b.getX(), -b.getY());
		return at.createTransformedShape(shape);
	}

	static void setAntiAlias(Graphics2D g, Object hint)
	{
		boolean on = hint instanceof Integer && ((Integer)hint).intValue() != 1;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, on ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}
}
