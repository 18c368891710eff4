package com.solterio.util.gfx;

import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class SlicedImage$ImageSlice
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

		public SlicedImage$ImageSlice(XtdImage image, int paintType)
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
