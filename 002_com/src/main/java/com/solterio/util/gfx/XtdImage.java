package com.solterio.util.gfx;

import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * An image that can be drawn stretched to a rectangle or tiled within it.
 */
public class XtdImage
{
	private final transient BufferedImage image;
	private final transient int scale;

	/**
	 * @param image The image.
	 * @param scale The number of image pixels per drawn pixel when tiled, 1 or more.
	 */
	public XtdImage(BufferedImage image, int scale)
	{
		this.image = image;
		this.scale = Math.max(1, scale);
	}

	public BufferedImage getBufferedImage()
	{
		return image;
	}

	/**
	 * Draws the image stretched to fill <code>r</code>.
	 */
	public void drawImage(Graphics2D g, Rectangle r)
	{
		g.drawImage(image, r.x, r.y, r.width, r.height, null);
	}

	/**
	 * Fills a rectangle with tiles of the image. The rectangle is the one <code>placement</code>
	 * gives within <code>r</code>, or <code>r</code> itself when that is empty. The tile grid runs
	 * through the placed rectangle's location, so e.g. a placement at the end of <code>r</code> aligns
	 * whole tiles to the end and cuts the tile at the start.
	 */
	public void drawImageTile(Graphics2D g, Rectangle r, PlaceRect placement)
	{
		Rectangle placed = placement.getRect(r);
		Rectangle area = placed.isEmpty() ? r : placed;
		int tw = Math.max(1, image.getWidth() / scale), th = Math.max(1, image.getHeight() / scale);

		int x0 = placed.x - ceilDiv(placed.x - area.x, tw) * tw;
		int y0 = placed.y - ceilDiv(placed.y - area.y, th) * th;

		Shape oldClip = g.getClip();
		g.clipRect(area.x, area.y, area.width, area.height);
		for (int y = y0; y < area.y + area.height; y += th) {
			for (int x = x0; x < area.x + area.width; x += tw)
				g.drawImage(image, x, y, tw, th, null);
		}
		g.setClip(oldClip);
	}

	private static int ceilDiv(int a, int b)
	{
		return -Math.floorDiv(-a, b);
	}
}
