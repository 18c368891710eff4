package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Transparency;
import java.beans.DefaultPersistenceDelegate;

import javax.swing.border.Border;

/** An single-image border that can be used to paint a border around Swing components.
 * <p>
 * {@link #getBorderInsets(Component)} returns the slice cuts as the insets of the border.
 */
public class ImageBorder extends SlicedImage implements Border
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(ImageBorder.class, new DefaultPersistenceDelegate(
                new String[] {"sliceSpec", "xtdImage"}));
    };


	public ImageBorder(SliceSpec sliceSpec) {
		super(sliceSpec);
	}

	public ImageBorder(SliceSpec sliceSpec, XtdImage image) {
		super(sliceSpec, image);
	}

	public Insets getBorderInsets(Component c) {
		// The slice cuts double as the border insets, copied into a new Insets each time.
		Insets i = getSliceSpec().getSliceCuts();
		return new Insets(i.top, i.left, i.bottom, i.right);
	}

	/**
     * Returns whether or not the border is opaque. If the border
     * is opaque, it is responsible for filling in it's own
     * background when painting.
     */
    public boolean isBorderOpaque() {
        return getTransparency() == Transparency.OPAQUE;
    }

    /**
     * Paints the border for the specified component with the specified
     * position and size.
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param width the width of the painted border
     * @param height the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D)g;
	    // Draws the sliced image over the whole given area, so the component's own background is
	    // not filled separately.
	    drawImage(g2d, x, y, width, height);
    }
}
