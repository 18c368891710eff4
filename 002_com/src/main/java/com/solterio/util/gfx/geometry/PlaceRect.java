package com.solterio.util.gfx.geometry;

import java.awt.Rectangle;

/**
 * Places a rectangle within a reference rectangle.
 */
public interface PlaceRect
{
	/**
	 * @param refRect The reference rectangle. Not changed.
	 * @return A new rectangle placed relative to <code>refRect</code>.
	 */
	Rectangle getRect(Rectangle refRect);
}
