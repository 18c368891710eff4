package com.solterio.util.gfx;

import javax.swing.Icon;

/**
 * An icon that can also be drawn at any size.
 *
 * @see SlicedImage
 */
public abstract class ScaleableImage implements Icon
{
}
