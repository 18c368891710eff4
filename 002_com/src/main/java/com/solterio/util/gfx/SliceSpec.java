package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.util.Arrays;

/**
 * This is a class that is used to specify how an image should be cut up and be drawn when it is scaled.
 * It is used by the {@link com.solterio.util.gfx.SlicedImage} class
 *
 * @see com.solterio.util.gfx.SlicedImage
 */
public class SliceSpec implements Serializable
{
	/**
	 * Paints all slices.
	 */
	public static final boolean[] OPT_ALL = null;

	/**
	 * Paints the right column and the bottom row.
	 */
	public static final boolean[] OPT_BOTTOM_RIGHT = new boolean[]{false, false, true, false, false, true, true, true, true};

	/**
	 * Paints the left column and the bottom row.
	 */
	public static final boolean[] OPT_BOTTOM_LEFT = new boolean[]{true, false, false, true, false, false, true, true, true};

	/**
	 * Paints the top row and the right column.
	 */
	public static final boolean[] OPT_TOP_RIGHT = new boolean[]{true, true, true, false, false, true, false, false, true};

	/**
	 * Paints the top row and the left column.
	 */
	public static final boolean[] OPT_TOP_LEFT = new boolean[]{true, true, true, true, false, false, true, false, false};

	/**
	 * All cells around the frame.
	 */
	public static final boolean[] OPT_BORDER = new boolean[]{true, true, true, true, false, true, true, true, true};

	/**
	 * The image will be tiled to fill the given size. And the outsides will be shrunk to half from either end for each tile.
	 */
	public static final int TYPE_TILE_SHRINK = 100;
	/**
	 * The image will be tiled to fill the given size. If there is not enough size for a tiles outsides they are cut.
	 */
	public static final int TYPE_TILE_CUT = 101;
	/**
	 * The image will be stretched to fit the desired size.
	 */
	public static final int TYPE_STRETCH = 102;

	/**
	 * Bean persistence reads these through getSliceCuts, getPaintType and getPaintedSlices. It
	 * passes them to the three-argument constructor in the order of the delegate's names.
	 */
	private final transient Insets sliceCuts;
	private final transient int paintType;
	private final transient boolean[] paintedSlices;

	static
	{
		IOUtil.setDelegate(com.solterio.util.gfx.SliceSpec.class, new DefaultPersistenceDelegate(new String[]{"sliceCuts", "paintType", "paintedSlices"}));
	}


	/**
	 * Creates a new slice spec.
	 * @param sliceCuts The size of the cuts. West is the left, North is the top cut size...
	 * @param paintType How the portions should be drawn when the image is scaled.
	 */
	public SliceSpec(Insets sliceCuts, int paintType)
	{
		this(sliceCuts, paintType, null);
	}

	/**
	 * Creates a new slice spec
	 * @param sliceCuts The size of the cuts. West is the left, North is the top cut size...
	 * @param paintType How the portions should be drawn when the image is scaled.
	 * @param paintedSlices The different slices that should be painted. <code>null</code> means all should be painted.
	 * The slices are painted from the top.
	 */
	public SliceSpec(Insets sliceCuts, int paintType, boolean[] paintedSlices)
	{
		if (sliceCuts == null)
			throw new IllegalArgumentException("sliceCuts is null!");

		// This range check relies on the TYPE constants being contiguous from 100 to 102.
		if (paintType < TYPE_TILE_SHRINK || paintType > TYPE_STRETCH)
			throw new IllegalArgumentException("illegal paintType: " + paintType);

		// The array has one flag per cell of the 3x3 grid, in row-major order from the top left
		// (index row * 3 + column). This is the order the OPT constants use.
		if (paintedSlices != null && paintedSlices.length != 9)
			throw new IllegalArgumentException("illegal pntOpt length (should be 9): " + paintedSlices.length);

		// The insets and the flag array are kept as given, not copied. Changing them later changes
		// how this spec paints and compares.
		this.sliceCuts = sliceCuts;
		this.paintType = paintType;
		this.paintedSlices = paintedSlices;
	}

	public boolean[] getPaintedSlices()
	{
		return paintedSlices;
	}

	public Insets getSliceCuts()
	{
		return sliceCuts;
	}

	public int getPaintType()
	{
		return paintType;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;

		if (!(o instanceof SliceSpec))
			return false;

		SliceSpec spec = (SliceSpec) o;

		// Arrays.equals treats two null arrays as equal, so two OPT_ALL specs match. A null array
		// and an all-true array do not match, even though they paint the same.
		return paintType == spec.paintType
				&& Arrays.equals(paintedSlices, spec.paintedSlices)
				&& sliceCuts.equals(spec.sliceCuts);
	}

}
