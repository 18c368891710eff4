package com.solterio.util.gfx;

import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.io.Serializable;

/**
 * This paint object can draw gradients in many ways.<br><br>
 * Like for instance a corner gradient.
 * <p>
 * There are two modes this paint can run on.
 * <ol>
 * <li>Coordinate mode. The end points are set relative to the bounds so they will rescale as the
 * source shape is scaled.</li>
 * <li>Angle mode. The gradient angle in degs.
 * The length of the gradient given in % of the angle projection (0.0 - 1.0). If greater it will be outside the
 * source bounds and may only fill part of them.<br>
 * And the alignment of the end points to the width and height of the bounding box (0.0 - 1.0).</li>
 * </ol>
 *
 * @see ScaleableImage
 * @see SlicedImage
 */
public class ShapeGradientPaint implements Paint, Serializable
{
	public static final int MODE_ANGLE = 0;
	public static final int MODE_COORD = 1;

	/**
	 * The fields are transient, so default serialization writes none of them. Saving goes through
	 * the persistence delegate registered below.
	 */
	private transient int mode;
	private transient float angle = 0;
	private transient float length = 1.0f;
	private transient float alignment = 0.5f;
	private transient AtRefRangeNumber x1, x2, y1, y2;
	private transient boolean cyclic = false;
	private final transient Color color1;
	private final transient Color color2;

	/**
	 * These hold the end points from the last scaleToBounds call. Until the first call, getPoint1
	 * and getPoint2 return (0, 0).
	 */
	private transient float   point1X;
	private transient float   point1Y;
	private transient float   point2X;
	private transient float   point2Y;
	/**
	 * This is a cache that createContext rebuilds only when the user bounds differ from
	 * lastBounds.
	 */
	private transient GradientPaint gradientPaint = null;
	private transient Rectangle2D lastBounds = null;
	private final transient int transparency;

    static {
        // This runs once when the class loads, so the delegate is registered before any instance
        // is created.
        IOUtil.setDelegate(com.solterio.util.gfx.ShapeGradientPaint.class, new ShapeGradientPaintPersistenceDelegate());
    }


	/**
	 * Creates an angle mode gradient.
	 * @param color1 The first color.
	 * @param color2 The second.
	 * @param angle The angle of the gradient in degrees
	 * @param length The length of the gradient in percent (0.0 - 1.0 is 0 - 100 %)
	 * @param alignment The alignment of the gradient if the gradient is too short to cover the whole bounding box.
	 * @param cyclic If the gradient should be repeated outside the cross sections.
	 */
	public ShapeGradientPaint(Color color1, Color color2, float angle, float length, float alignment, boolean cyclic)
	{
		this.color1 = color1;
		this.color2 = color2;
		this.angle = angle;
		this.length = length;
		this.alignment = alignment;
		this.cyclic = cyclic;
		// The paint is OPAQUE only when both alphas are 255. One translucent color makes the whole
		// paint TRANSLUCENT.
		transparency = (color1.getAlpha() == 255 && color2.getAlpha() == 255) ? OPAQUE : TRANSLUCENT;
		mode = MODE_ANGLE;
	}

	/**
	 * A gradient that is set on coordinates relative to the bounds.
	 * @param x1 Start X null = start
	 * @param y1 Start Y null = start
	 * @param color1 Start color.
	 * @param x2 End X. null = end
	 * @param y2 End Y null = end
	 * @param color2 End color
	 * @param cyclic If the gradient should be repeated outside the cross sections.
	 */
	public ShapeGradientPaint(AtRefRangeNumber x1, AtRefRangeNumber y1, Color color1, AtRefRangeNumber x2, AtRefRangeNumber y2, Color color2, boolean cyclic)
	{
		// A null coordinate falls back to the start or end of the bounds, as the parameter docs
		// state.
		this.x1 = x1 != null ? x1 : AtStart.START0;
		this.y1 = y1 != null ? y1 : AtStart.START0;
		this.color1 = color1;

		this.x2 = x2 != null ? x2 : AtEnd.END0;
		this.y2 = y2 != null ? y2 : AtEnd.END0;
		this.color2 = color2;
		this.cyclic = cyclic;
		transparency = (color1.getAlpha() == 255 && color2.getAlpha() == 255) ? OPAQUE : TRANSLUCENT;
		mode = MODE_COORD;
	}

	/**
	 * Angle mode gradient where the second color is a tint of the first.
	 * @param color The base color.
	 * @param tint The tint relating to the base color for the other end point. Given as a portion of a whole tint.
	 * @param angle The angle of the gradient in degrees
	 * @param cyclic If the gradient should be repeated outside the cross sections.
	 */
	public ShapeGradientPaint(Color color, float tint, float angle, boolean cyclic)
	{
		this(color, tint, angle, 1.0f, 0.5f, cyclic);
	}

	/**
	 * Angle mode gradient where the second color is a tint of the first.
	 * @param color The base color.
	 * @param tint The tint relating to the base color for the other end point. Given as a portion of a whole tint.
	 * @param angle The angle of the gradient in degrees
	 * @param length The length of the gradient in percent (0.0 - 1.0 is 0 - 100 %)
	 * @param alignment The alignment of the gradient if the gradient is too short to cover the whole bounding box.
	 * @param cyclic If the gradient should be repeated outside the cross sections.
	 */
	public ShapeGradientPaint(Color color, float tint, float angle, float length, float alignment, boolean cyclic)
	{
		this(color, GfxUtil.tintColor(color, tint), angle, length, alignment, cyclic);
	}

	/**
	 * Angle mode gradient with full length and centered alignment.
	 * @param color1 The first color.
	 * @param color2 The second color.
	 * @param angle The angle of the gradient in degrees
	 * @param cyclic If the gradient should be repeated outside the cross sections.
	 */
	public ShapeGradientPaint(Color color1, Color color2, float angle, boolean cyclic)
	{
		this(color1, color2, angle, 1.0f, 0.5f, cyclic);
	}

	public void scaleToBounds(Rectangle bounds)
	{
		// Any mode other than MODE_ANGLE is treated as coordinate mode.
		gradientPaint = mode == MODE_ANGLE ? scaleToBoundsAngleMode(bounds) : scaleToBoundsCoordMode(bounds);
	}

	protected GradientPaint scaleToBoundsAngleMode(Rectangle bounds)
	{
		// Width and height shrink by one so that the end points reach the last pixel inside the
		// bounds, not one past it.
		Rectangle bnds = new Rectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

		// Java's % keeps the sign, so the angle is brought into 0..360: -90 becomes 270, which
		// counts as rightwards (h) and downwards (v).
		float ang = (angle % 360 + 360) % 360;
		// h and v pick the signs of the diagonal so that the diagonal points into the gradient's
		// quadrant.
		boolean h = ang <= 90 || ang > 270;
		boolean v = ang < 180;

		double diagonalAngle = GfxUtil.getVectorAngle(h ? bnds.width : -bnds.width, v ? bnds.height : -bnds.height, ang);

		// Half the diagonal of the box
		double dia = Math.sqrt(bnds.width * bnds.width + bnds.height * bnds.height) / 2;

		// The projection of the diagonal onto the angle line
		double halfLength = length <= 1 ? dia * Math.cos(StrictMath.toRadians(diagonalAngle)) * length : (length - 1) / 2;

		double rotRad = Math.toRadians(ang);

		point1X = (float)-(Math.cos(rotRad) * halfLength);
		// Y is negated because screen y grows downwards. At 0 degrees color1 is on the left. At 90
		// degrees color1 is below and color2 above.
		point1Y = (float)-(-Math.sin(rotRad) * halfLength);

		// The end points are mirrored about the origin and only then shifted into the bounds.
		point2X = -point1X;
		point2Y = -point1Y;

		// Move to the aligned position within the bounds
		double xOff = bnds.width * alignment + bnds.x;
		double yOff = bnds.height * alignment + bnds.y;

		point1X += xOff;
		point1Y += yOff;
		point2X += xOff;
		point2Y += yOff;
		return new GradientPaint(point1X, point1Y, color1, point2X, point2Y, color2, cyclic);
	}

	protected GradientPaint scaleToBoundsCoordMode(Rectangle bounds)
	{
		float minX = (float) bounds.getX();
		// The minus one makes the range end on the last pixel: x 0 with width 100 maps to 0..99.
		float maxX = ((float) bounds.getMaxX()) - 1;
		point1X = x1.getValue(minX, maxX);
		point2X = x2.getValue(minX, maxX);

		float minY = (float)bounds.getY();
		float maxY = ((float)bounds.getMaxY()) - 1;
		point1Y = y1.getValue(minY, maxY);
		point2Y = y2.getValue(minY, maxY);

		return new GradientPaint(point1X, point1Y, color1, point2X, point2Y, color2, cyclic);
	}

	public Point2D getPoint1()
	{
		return new Point2D.Float(point1X, point1Y);
	}

	public Point2D getPoint2()
	{
		return new Point2D.Float(point2X, point2Y);
	}

	public Color getColor1()
	{
		return color1;
	}

	public Color getColor2()
	{
		return color2;
	}

	public float getAngle()
	{
		return angle;
	}

	public float getLength()
	{
		return length;
	}

	public float getAlignment()
	{
		return alignment;
	}

	public AtRefRangeNumber getX1()
	{
		return x1;
	}

	public AtRefRangeNumber getY1()
	{
		return y1;
	}

	public AtRefRangeNumber getX2()
	{
		return x2;
	}

	public AtRefRangeNumber getY2()
	{
		return y2;
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isCyclic()
	{
		return cyclic;
	}

	public int getTransparency()
	{
		return transparency;
	}

	public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
	{
		// The stored bounds are a clone, so a caller that later mutates its rectangle cannot hide
		// a real change of bounds.
		if (gradientPaint == null || lastBounds == null || !lastBounds.equals(userBounds))
		{
			scaleToBounds(GfxUtil.getRoundedRect(userBounds, true));
			lastBounds = (Rectangle2D) userBounds.clone();
		}

		// The cached GradientPaint does the actual painting. Calls that alternate between
		// different bounds rebuild it every time.
		return gradientPaint.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	public boolean equals(Object o)
	{
		if (o == this) return true;
		if (!(o instanceof ShapeGradientPaint)) return false;

		ShapeGradientPaint p = (ShapeGradientPaint) o;

		if (p.getMode() != getMode() || p.isCyclic() != isCyclic()) return false;
		// Colors are compared as ARGB ints, so alpha counts, and Color subclasses with equal
		// values compare equal.
		if (p.getColor1().getRGB() != getColor1().getRGB() || p.getColor2().getRGB() != getColor2().getRGB()) return false;

		if (getMode() == MODE_COORD)
		{
			return getX1().equals(p.getX1()) && getY1().equals(p.getY1()) && getX2().equals(p.getX2()) && getY2().equals(p.getY2());
		}
		else
		{
			return getAngle() == p.getAngle() && getAlignment() == p.getAlignment() && getLength() == p.getLength();
		}
	}

	public String toString()
	{
		if (mode == MODE_ANGLE)
			return getClass() + ": Angle mode. color1: " + color1 + ", color2: " + color2 + ", angle: " + angle + ", align: " + alignment + ", length: " + length;
		else
			return getClass() + ": Coord mode. color1: " + color1 + ", color2: " + color2 + ", x1: " + x1 + ", y1: " + y1 + ", x2: " + x2 + ", y2: " + y2;
	}


}
