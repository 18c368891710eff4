/*
 * Lays out the sub shapes one after another along one axis (0 horizontal, 1 vertical) and gives
 * each the parent's full extent on the other axis. Each shape's minimum, preferred and maximum
 * size comes from a fixed entry given to the constructor or, where there is none, from the shape's
 * own layout size. The parent's extent is then split among the shapes with Distributor. For the
 * row axis, size queries are answered serially; for the other axis they go to the parallel base
 * calculation.
 */
package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.calendar.layout.Distributor;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;

/**
 * A resizer algorithm that space out elements on either the X or Y axe.
 */
public class RowAShapeLayout extends AbstractAShapeLayout
{

	static
	{
		// The four names match the parameter order of the four-argument constructor and the
		// getters below, so renaming a getter breaks persistence.
		IOUtil.setDelegate(RowAShapeLayout.class, new DefaultPersistenceDelegate(new String[]{"dimension", "preferredSizes", "minimumSizes", "maximumSizes"}));
	}

	public static final AtRefNumber[] EVEN_DISTR = new AtRefNumber[]{new AtFraction(1.0F)};

	protected final transient int dim;
	protected final transient AtRefNumber[] minSizes;
	protected final transient AtRefNumber[] prefSizes;
	protected final transient AtRefNumber[] maxSizes;
	private final transient AtRefNumber[][] sizesByType;
	private final transient int[] sizeIndexLimits;

	public RowAShapeLayout(int aDim)
	{
		this(aDim, null, null, null);
	}

	public RowAShapeLayout(int aDim, int aPreferredSize)
	{
		this(aDim, new AtRefNumber[]{new AtFixed(aPreferredSize)}, null, null);
	}

	public RowAShapeLayout(int aDim, AtRefNumber[] aPreferredSize)
	{
		this(aDim, aPreferredSize, null, null);
	}

	/**
	 * @param aDim The dimension, 0 for horizontal or 1 for vertical.
	 * @param aPreferredSize The fixed preferred sizes, <code>null</code> for natural size.
	 * @param aMinimumSizes The fixed minimum sizes, <code>null</code> for natural size.
	 * @param aMaximumSizes The fixed maximum sizes, <code>null</code> for natural size.
	 */
	public RowAShapeLayout(int aDim, AtRefNumber[] aPreferredSize, AtRefNumber[] aMinimumSizes,
						   AtRefNumber[] aMaximumSizes)
	{
		this.dim = aDim;
		this.prefSizes = aPreferredSize;
		this.minSizes = aMinimumSizes;
		this.maxSizes = aMaximumSizes;

		// Indexed by size type (0 minimum, 1 preferred, 2 maximum), the same index getLayoutSize
		// and buildNumbers use.
		sizesByType = new AtRefNumber[][]{minSizes, prefSizes, maxSizes};
		// Last usable index of each array, or 0 when it is null. buildNumbers clamps the shape
		// index to it, so shapes past the end reuse the last entry.
		sizeIndexLimits = new int[]{minSizes != null ? minSizes.length - 1 : 0, prefSizes != null ? prefSizes.length - 1 : 0, maxSizes != null ? maxSizes.length - 1 : 0};
	}

	public Integer getLayoutSize(AShape aParent, int aSizeType, int aDim, Integer anAvailableSize)
	{
		// Sizes across the row are not summed, so the base class takes the largest over all sub
		// shapes.
		if (aDim != dim)
		{
			return super.getLayoutSize(aParent, aSizeType, aDim, anAvailableSize);
		}
		final AShape[] shapes = aParent.getSubShapes();

		Integer ret;
		if (shapes.length > 0)
		{
			final Rectangle bounds = aParent.getShapeBounds();
			int dimSize = aDim == 0 ? bounds.width : bounds.height;
			// The parent's extent along the row is passed as the reference for resolving the fixed
			// entries.
			ret = LayoutUtil.getLayoutSizeSerial(shapes, 0, shapes.length - 1, aSizeType, aDim, anAvailableSize, sizesByType[aSizeType], dimSize);

		}
		else
		{
			ret = null;
		}
		return ret;
	}

	public void layoutShapes(AShape anAShape)
	{
		final AShape[] shapes = anAShape.getSubShapes();
		final int count = shapes.length;
		if (count == 0) return;

		final Rectangle bounds = anAShape.getShapeBounds();
		// Sub shapes report their own sizes against the cross-axis extent, e.g. the height for a
		// horizontal row.
		final AtRefNumber[][] numbers = buildNumbers(shapes, new Integer(dim == 0 ? bounds.height : bounds.width));

		final int dimSize = dim == 0 ? bounds.width : bounds.height;
		// Yields one {offset, size} pair per sub shape along the row.
		final int[][] offsetsAndSizes = Distributor.distribute(Distributor.distribute(numbers, dimSize, true), 0.0F, false, false);

		// A single rectangle copied from the parent bounds is reused for every child. Only the
		// row-axis fields change, so every child keeps the parent's cross-axis position and
		// extent.
		final Rectangle childBounds = new Rectangle(bounds);
		for (int i = 0; i < count; i++)
		{
			int x = offsetsAndSizes[i][0];
			int s = offsetsAndSizes[i][1];
			// Clips a child that runs past the end, e.g. dimSize 100, offset 90, size 20 gives
			// size 10; offset 120 becomes 100 with size 0.
			if (x + s > dimSize)
			{
				if (x > dimSize)
				{
					x = dimSize;
				}
				s = dimSize - x;
			}

			if (dim == 0)
			{
				childBounds.x = x + bounds.x;
				childBounds.width = s;
			}
			else
			{
				childBounds.y = x + bounds.y;
				childBounds.height = s;
			}

			final AShape shape = shapes[i];
			shape.setReferenceBounds(childBounds);
			shape.layout();
		}
	}

	private AtRefNumber[][] buildNumbers(AShape[] aShapes, Integer anAvailableSize)
	{
		AtRefNumber[][] ret = new AtRefNumber[aShapes.length][];
		for (int i = 0; i < aShapes.length; i++)
		{
			ret[i] = new AtRefNumber[3];

			final AShape shape = aShapes[i];
			for (int j = 0; j < 3; j++)
			{
				final AtRefNumber[] atRefNumbers = sizesByType[j];
				final int limit = sizeIndexLimits[j];
				// E.g. with two preferred entries and four shapes, shapes 0 to 3 use entries 0, 1,
				// 1, 1.
				final AtRefNumber numSpecific = atRefNumbers != null ? atRefNumbers[i < limit ? i : limit] : null;

				if (numSpecific != null)
				{
					ret[i][j] = numSpecific;
				}
				else
				{
					// A null size stays null in the matrix, leaving that bound open for the
					// distributor.
					Integer num = shape.getLayoutSize(j, dim, anAvailableSize);
					ret[i][j] = num != null ? new AtFixed(num.floatValue()) : null;
				}
			}
		}
		return ret;
	}

	public int getDimension()
	{
		return dim;
	}

	public AtRefNumber[] getPreferredSizes()
	{
		return prefSizes;
	}

	public AtRefNumber[] getMaximumSizes()
	{
		return maxSizes;
	}

	public AtRefNumber[] getMinimumSizes()
	{
		return minSizes;
	}
}
