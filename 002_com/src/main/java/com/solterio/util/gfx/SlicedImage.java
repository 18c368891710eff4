package com.solterio.util.gfx;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

/**
 * A class for drawing scaleable images.<br>
 * The source image is sliced into 9 in the following way:
 *
 * <pre>
 * --------------------------
 * | NW |  N  |  NE  |    top
 * --------------------------
 * |  W |  C  |   E  | middle
 * --------------------------
 * | SW |  S  |  SE  | bottom
 * --------------------------
 *   left mid    right
 * </pre>
 * <p/>
 * How the slices will be drawn is defined by the slice spec.<br><br>
 * <b>Note:</b> The object creation requires that there is a default <code>GraphicsConfiguration</code> that is not null.
 *
 * @see com.solterio.util.gfx.SliceSpec
 */
public class SlicedImage extends ScaleableImage implements Serializable
{
	private final transient SliceSpec sliceSpec;
	private transient com.solterio.util.gfx.XtdImage xtdImage = null;
	private transient int[] columnWidths = null;
	private transient int[] rowHeights = null;
	protected transient ImageSlice[] slices = null;
	private transient Dimension centerSize = null;
	private transient int transparency = Transparency.TRANSLUCENT;
	private transient int iconWidth = -1;
	private transient int iconHeight = -1;
	/**
	 * A single rectangle is handed to every slice on every draw, so drawSlice must not keep it.
	 */
	private final transient Rectangle drawRect = new Rectangle();  // Reused when painting.

	static
	{
		IOUtil.setDelegate(SlicedImage.class, new DefaultPersistenceDelegate(new String[]{"sliceSpec", "xtdImage"}));
	}

	/**
	 * Creates a new sliced image without an image. The icon width and height will be -1 and nothing is
	 * painted until an image is set.
	 *
	 * @param sliceSpec The specification of how to slice the image.
	 */
	public SlicedImage(SliceSpec sliceSpec)
	{
		this(sliceSpec, null);
	}

	/**
	 * Creates a new sliced image.
	 *
     * @param sliceSpec The specification of how to slice the image.
	 * @param xtdImage The image to draw.
	 * @see com.solterio.util.gfx.XtdImage
	 */
	public SlicedImage(SliceSpec sliceSpec, XtdImage xtdImage)
	{
		this.sliceSpec = sliceSpec;
		setXtdImage(xtdImage);
	}

	/**
	 * Draws the sliced image to the given graphics at the given position and size.
	 *
	 * @param g The Graphics2D to draw the image to.
	 * @param x The x position to draw the image at.
	 * @param y The y position to draw the image at.
	 * @param width The width to draw the image with.
	 * @param height The height to draw the image with.
	 */
	public void drawImage(Graphics2D g, int x, int y, int width, int height)
	{
		if (slices == null)
			return;

		final Paint savePaint = g.getPaint();

		// Cell sizes are recomputed for the target size. When the cuts do not fit, the target is
		// split in half with no center.
		final int[] columnWidths = getSliceDimSz(width, this.columnWidths[0], this.columnWidths[2]);
		final int[] rowHeights = getSliceDimSz(height, this.rowHeights[0], this.rowHeights[2]);

		// A center of one pixel or less switches to painting all cells, ignoring the spec's mask.
		final boolean[] paintedSlices = (columnWidths[1] > 1 && rowHeights[1] > 1) ? sliceSpec.getPaintedSlices() : SliceSpec.OPT_ALL;

		// rowY accumulates the row heights, giving each row's y offset. columnX does the same
		// for columns.
		for (int r = 0, rowY = 0; r < 3; rowY += rowHeights[r++])
		{
			for (int c = 0, columnX = 0; c < 3; columnX += columnWidths[c++])
			{
				final int cell = r * 3 + c;
				final ImageSlice slice = slices[cell];
				// A null slice is a cell that had zero width or height in the source image.
				if (slice == null || (paintedSlices != null && paintedSlices[cell] == false))
					continue;

				drawRect.x = columnX + x;
				drawRect.y = rowY + y;
				drawRect.width = columnWidths[c];
				drawRect.height = rowHeights[r];

				slice.drawSlice(g, drawRect, c, r);
			}
		}

		// Restores the caller's paint so drawing the slices leaves it unchanged.
		g.setPaint(savePaint);
	}

	/**
	 * Paints at the natural size, which is the source image size after the cut fallback.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if (slices != null)
			drawImage((Graphics2D) g, x, y, getIconWidth(), getIconHeight());
	}

	public int getIconWidth()
	{
		return iconWidth;
	}

	public int getIconHeight()
	{
		return iconHeight;
	}

	public void setXtdImage(XtdImage xtdImage)
	{
		// Without a buffered image all slice state is cleared and the icon size becomes -1, so
		// nothing paints.
		BufferedImage bi = xtdImage != null ? xtdImage.getBufferedImage() : null;
		if (bi != null)
		{
			createSlices(bi);
		}
		else
		{
			slices = null;
			centerSize = null;
			transparency = Transparency.TRANSLUCENT;
			iconHeight = -1;
			iconWidth = -1;
		}
		// The image is stored even when it yielded no buffered image.
		this.xtdImage = xtdImage;
	}

	/**
	 * Only the reference is dropped. The slices already built keep painting, but getXtdImage and
	 * equals now see null.
	 */
	public void flush()
	{
		this.xtdImage = null;
	}

	protected void createSlices(BufferedImage image)
	{
		slices = new ImageSlice[9];

		// The slices are made compatible with the default screen configuration, which must exist.
		GraphicsConfiguration gc = GfxUtil.getDefaultConfiguration();

		final Insets sliceCuts = sliceSpec.getSliceCuts();

		final int paintType = sliceSpec.getPaintType();

		columnWidths = getSliceDimSz(image.getWidth(), sliceCuts.left, sliceCuts.right);
		rowHeights = getSliceDimSz(image.getHeight(), sliceCuts.top, sliceCuts.bottom);

		iconWidth = columnWidths[0] + columnWidths[1] + columnWidths[2];
		iconHeight = rowHeights[0] + rowHeights[1] + rowHeights[2];

		transparency = image.getColorModel().getTransparency();

		for (int r = 0, y = 0; r < 3; r++)
		{
			if (rowHeights[r] <= 0)
				continue;

			// A skipped cell still advances x, because the increment is in the loop update.
			for (int c = 0, x = 0; c < 3; x += columnWidths[c++])
			{
				if (columnWidths[c] <= 0)
					continue;

                BufferedImage bi = gc.createCompatibleImage(columnWidths[c], rowHeights[r], transparency);
                Graphics g = bi.createGraphics();
                // Copies the source rectangle from (x, y) at 1:1 scale into the slice's own image.
                g.drawImage(image, 0, 0, columnWidths[c], rowHeights[r], x, y, x + columnWidths[c], y + rowHeights[r], null);
                g.dispose();
				slices[c + r * 3] = new ImageSlice(new XtdImage(bi, 1), paintType);
			}
			y += rowHeights[r];
		}
		// This uses the raw cuts, so it can be zero or negative. For an image 10 wide with cuts of
		// 6 and 6 it gives -2, while the column widths become {5, 0, 5}.
		centerSize = new Dimension(image.getWidth() - sliceCuts.left - sliceCuts.right, image.getHeight() - sliceCuts.top - sliceCuts.bottom);
	}

	/**
	 * Returns the start, center and end sizes, which always sum to len. Example: len 20 with cuts
	 * 4 and 6 gives {4, 10, 6}. If the cuts fill len, the odd pixel goes to the start: len 7 gives
	 * {4, 0, 3}.
	 */
	protected int[] getSliceDimSz(int len, int sliceStart, int sliceEnd)
	{
		if (sliceStart + sliceEnd >= len)
		{
			int half = len >> 1;
			return new int[]{len - half, 0, half};
		}

		return new int[]{sliceStart, len - sliceStart - sliceEnd, sliceEnd};
	}

	public Dimension getCenterSize()
	{
		return centerSize;
	}

	public SliceSpec getSliceSpec()
	{
		return sliceSpec;
	}

	public XtdImage getXtdImage()
	{
		return xtdImage;
	}

	public int getTransparency()
	{
		return transparency;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof SlicedImage))
			return false;

		SlicedImage si = (SlicedImage) o;

		// The slices are derived from the spec and the image, so they are not compared.
		return MigUtil.equals(si.getSliceSpec(), getSliceSpec()) && MigUtil.equals(si.getXtdImage(), getXtdImage());
	}

	public static class ImageSlice
	{
		/**
		 * The anchors are start, center and end, used for columns and rows alike.
		 */
		private static final AtRefRangeNumber[] anchors = new AtRefRangeNumber[] {AtStart.START0, AtFraction.CENTER, AtEnd.END0};
		private static final PlaceRect[] cellPlacements = new PlaceRect[9];
		static
		{
			// Cell i takes column anchor i % 3 and row anchor i / 3, matching the row-major cell
			// index, so cut tiles align towards the outer edges.
			for (int i = 0; i < 9; i++)
				cellPlacements[i] = new AbsRect(anchors[i % 3], anchors[i / 3]);
		}
		/**
		 * TILE_SHRINK uses this one placement for every cell, whatever its column or row.
		 */
		private static final PlaceRect stretchPlacement = new AbsRect(AtStart.START0, AtStart.START0, null, null,
				SizeConstraint.SIZE_MIN_MAX_START, SizeConstraint.SIZE_MIN_MAX_START, null);

		private final transient com.solterio.util.gfx.XtdImage image;
		private final transient int paintType;

		public ImageSlice(XtdImage image, int paintType)
		{
			this.image = image;
			this.paintType = paintType;
		}

		public void drawSlice(Graphics2D g, Rectangle destRect, int col, int row)
		{
			if (paintType == SliceSpec.TYPE_TILE_SHRINK)
			{
				image.drawImageTile(g, destRect, stretchPlacement);
			}
			else if (paintType == SliceSpec.TYPE_TILE_CUT)
			{
				image.drawImageTile(g, destRect, cellPlacements[col + row * 3]);
			}
			else
			{
				// Every other paint type, which here means TYPE_STRETCH, scales the slice to
				// destRect.
				image.drawImage(g, destRect);
			}
		}
	}
}
