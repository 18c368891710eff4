package com.solterio.ashape.shapes;

import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * Paints its image (an Image, an {@link XtdImage} or an Icon) stretched to the shape bounds. The
 * image's size is the natural size, so an {@link com.solterio.util.gfx.geometry.AlignRect} places it
 * unscaled.
 */
public class ImageAShape extends AShape
{
	public ImageAShape(String name, Image image, PlaceRect placeRect)
	{
		super(name, placeRect);
		setAttribute(A_IMAGE, image);
	}

	public Dimension getNaturalSize()
	{
		Object img = getAttributeValue(A_IMAGE);
		if (img instanceof XtdImage)
			img = ((XtdImage)img).getBufferedImage();
		if (img instanceof Image)
			return new Dimension(Math.max(0, ((Image)img).getWidth(null)), Math.max(0, ((Image)img).getHeight(null)));
		if (img instanceof Icon)
			return new Dimension(((Icon)img).getIconWidth(), ((Icon)img).getIconHeight());
		return new Dimension(0, 0);
	}

	protected void paintShape(Graphics2D g)
	{
		Object img = getAttributeValue(A_IMAGE);
		Rectangle r = getShapeBounds();
		if (img instanceof XtdImage)
			((XtdImage)img).drawImage(g, r);
		else if (img instanceof Image)
			g.drawImage((Image)img, r.x, r.y, r.width, r.height, null);
		else if (img instanceof Icon)
			((Icon)img).paintIcon(null, g, r.x, r.y);
	}
}
