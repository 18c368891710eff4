package com.solterio.util.gfx;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Static graphics helpers.
 */
public final class GfxUtil
{
	private GfxUtil()
	{
	}

	/**
	 * Tints a color towards white or black. The alpha is kept.
	 *
	 * @param c The color.
	 * @param tint The part of a whole tint, -1.0 to 1.0. Positive values lighten towards white (1.0 is
	 * white), negative values darken towards black (-1.0 is black). Values outside are clamped.
	 * @return The tinted color.
	 */
	public static Color tintColor(Color c, float tint)
	{
		tint = Math.max(-1f, Math.min(1f, tint));
		int target = tint > 0 ? 255 : 0;
		float t = Math.abs(tint);
		return new Color(tint(c.getRed(), target, t), tint(c.getGreen(), target, t), tint(c.getBlue(), target, t), c.getAlpha());
	}

	private static int tint(int v, int target, float t)
	{
		return (int) (v + (target - v) * t + .5f);
	}

	/**
	 * @return The color with the alpha, 0 (clear) to 255 (opaque).
	 */
	public static Color alphaColor(Color c, int alpha)
	{
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * @return The color <code>part</code> of the way from <code>c1</code> (0.0) to <code>c2</code>
	 * (1.0), alpha included.
	 */
	public static Color getCrossColor(Color c1, Color c2, float part)
	{
		return new Color(tint(c1.getRed(), c2.getRed(), part), tint(c1.getGreen(), c2.getGreen(), part), tint(c1.getBlue(), c2.getBlue(), part), tint(c1.getAlpha(), c2.getAlpha(), part));
	}

	/**
	 * @return The default configuration of the default screen, or <code>null</code> if there is no
	 * screen (headless).
	 */
	public static GraphicsConfiguration getDefaultConfiguration()
	{
		if (GraphicsEnvironment.isHeadless())
			return null;
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	/**
	 * Returns the angle between the vector (x, y) and a line at <code>angle</code> degrees. Both are
	 * counted counter-clockwise from the positive x axis with y pointing up.
	 *
	 * @return The difference in degrees, vector angle minus <code>angle</code>.
	 */
	public static double getVectorAngle(int x, int y, float angle)
	{
		return Math.toDegrees(Math.atan2(y, x)) - angle;
	}

	/**
	 * Rounds a rectangle to integer coordinates.
	 *
	 * @param r The rectangle.
	 * @param cover If true the result covers all of <code>r</code> (edges rounded outwards), else
	 * each edge is rounded to the nearest integer.
	 */
	public static Rectangle getRoundedRect(Rectangle2D r, boolean cover)
	{
		int x1, y1, x2, y2;
		if (cover) {
			x1 = (int) Math.floor(r.getMinX());
			y1 = (int) Math.floor(r.getMinY());
			x2 = (int) Math.ceil(r.getMaxX());
			y2 = (int) Math.ceil(r.getMaxY());
		} else {
			x1 = (int) Math.round(r.getMinX());
			y1 = (int) Math.round(r.getMinY());
			x2 = (int) Math.round(r.getMaxX());
			y2 = (int) Math.round(r.getMaxY());
		}
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Returns a copy of a rectangle grown by insets.
	 *
	 * @param r The rectangle.
	 * @param insets The insets to grow each edge by, or <code>null</code> for none.
	 * @param shrink If true the rectangle is shrunk by the insets instead.
	 */
	public static Rectangle getResizedRect(Rectangle r, Insets insets, boolean shrink)
	{
		Rectangle ret = new Rectangle(r);
		if (insets != null) {
			int s = shrink ? -1 : 1;
			ret.x -= s * insets.left;
			ret.y -= s * insets.top;
			ret.width += s * (insets.left + insets.right);
			ret.height += s * (insets.top + insets.bottom);
		}
		return ret;
	}

	/**
	 * Cuts a rectangle off one edge of a free space: the edge the rectangle lies against, tried in
	 * the order left, top, right, bottom from <code>startEdge</code> on.
	 *
	 * @param space The free space; changed in place.
	 * @param cut The rectangle to cut off.
	 * @param startEdge The first edge to try, 0 left, 1 top, 2 right, 3 bottom.
	 * @return The edge cut, or -1 if <code>cut</code> lies against no edge of <code>space</code>.
	 */
	public static int cutRectEdge(Rectangle space, Rectangle cut, int startEdge)
	{
		for (int i = 0; i < 4; i++) {
			int edge = (startEdge + i) % 4;
			switch (edge) {
				case 0:
					if (cut.x == space.x) {
						int w = Math.min(cut.width, space.width);
						space.x += w;
						space.width -= w;
						return edge;
					}
					break;
				case 1:
					if (cut.y == space.y) {
						int h = Math.min(cut.height, space.height);
						space.y += h;
						space.height -= h;
						return edge;
					}
					break;
				case 2:
					if (cut.x + cut.width == space.x + space.width) {
						space.width -= Math.min(cut.width, space.width);
						return edge;
					}
					break;
				default:
					if (cut.y + cut.height == space.y + space.height) {
						space.height -= Math.min(cut.height, space.height);
						return edge;
					}
			}
		}
		return -1;
	}

	/**
	 * Cuts the parts of the rectangles that overlap a free space off its edges, see
	 * <code>cutRectEdge</code>; a part that lies against no edge is left in the space.
	 *
	 * @param space The free space; changed in place.
	 * @param cuts The rectangles to cut off.
	 * @param startEdge The first edge to try, 0 left, 1 top, 2 right, 3 bottom.
	 * @return The number of parts cut off, or -1 if no space is left.
	 */
	public static int cutRect(Rectangle space, java.util.List cuts, int startEdge)
	{
		int count = 0;
		for (int i = 0; i < cuts.size(); i++) {
			Rectangle cut = space.intersection((Rectangle) cuts.get(i));
			if (!cut.isEmpty() && cutRectEdge(space, cut, startEdge) != -1)
				count++;
		}
		return space.isEmpty() ? -1 : count;
	}

	/**
	 * Turns text anti-aliasing on or off.
	 *
	 * @param antiAlias <code>false</code> turns it off.
	 * @param hint The anti-alias hint, as the headers take it: 1 turns it off, other values (9 is the
	 * default) leave it on.
	 */
	public static void confAntiAliasingHint(Graphics2D g, boolean antiAlias, int hint)
	{
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAlias && hint != 1 ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/**
	 * Draws one line of text in a rectangle with the font and paint of <code>g</code>. The
	 * alignments place the text's bounds within the free space of the rectangle, as the header labels
	 * are placed: a fraction of the free space, or offsets from its start or end.
	 *
	 * @param labelRot The text type, as the headers take it (0 in all callers); the text is drawn unrotated.
	 */
	public static void drawStringInRect(Graphics2D g, String s, Rectangle r, AtRefRangeNumber alignX, AtRefRangeNumber alignY, int labelRot, boolean antiAlias, int hint)
	{
		confAntiAliasingHint(g, antiAlias, hint);
		FontMetrics fm = g.getFontMetrics();
		int x = alignX.getIntValue(r.x, r.x + r.width - fm.stringWidth(s));
		int y = alignY.getIntValue(r.y, r.y + r.height - fm.getAscent() - fm.getDescent());
		g.drawString(s, x, y + fm.getAscent());
	}
}
