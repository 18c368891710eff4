package com.solterio.calendar.layout;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

/**
 * Distributes a length over a row of items that each have a minimum, a preferred and a maximum
 * size.
 */
public final class Distributor
{
	private Distributor()
	{
	}

	/**
	 * @param sizes [item][0 minimum, 1 preferred, 2 maximum], each resolved against the length and
	 * each may be <code>null</code>. An item with no preferred size is flexible: the flexible items
	 * share the space the others leave, within their minimum and maximum.
	 * @param length the length to distribute.
	 * @param shrink if, when the items overflow the length, the items with a preferred size are
	 * shrunk towards their minimum, each in proportion to how much it can shrink.
	 * @return the size of each item.
	 */
	public static float[] distribute(AtRefNumber[][] sizes, int length, boolean shrink)
	{
		float[] ret = new float[sizes.length];
		float[] min = new float[sizes.length];
		float used = 0, shrinkable = 0;
		int flexCount = 0;
		for (int i = 0; i < sizes.length; i++) {
			min[i] = sizes[i][0] != null ? sizes[i][0].getValue(length) : 0;
			if (sizes[i][1] != null) {
				ret[i] = Math.max(min[i], sizes[i][1].getValue(length));
				used += ret[i];
				shrinkable += ret[i] - min[i];
			} else {
				ret[i] = -1;
				flexCount++;
			}
		}

		float free = length - used;
		float factor = shrink && free < 0 && shrinkable > 0 ? Math.min(1f, -free / shrinkable) : 0f;
		for (int i = 0; i < sizes.length; i++) {
			if (ret[i] == -1) {
				float s = Math.max(0, free) / flexCount;
				if (sizes[i][2] != null)
					s = Math.min(s, sizes[i][2].getValue(length));
				ret[i] = Math.max(min[i], s);
			} else {
				ret[i] -= (ret[i] - min[i]) * factor;
			}
		}
		return ret;
	}

	/**
	 * Places the items one after the other from 0.
	 *
	 * @param sizes the sizes, e.g. from {@link #distribute(AtRefNumber[][], int, boolean)}.
	 * @param gap the space between two items.
	 * @param reverse if the last item comes first.
	 * @param roundSizes if each size is rounded on its own; else the edges are rounded, so the
	 * items keep their total length without gaps between them.
	 * @return [item][0 offset, 1 size].
	 */
	public static int[][] distribute(float[] sizes, float gap, boolean reverse, boolean roundSizes)
	{
		int[][] ret = new int[sizes.length][2];
		float pos = 0;
		for (int j = 0; j < sizes.length; j++) {
			int i = reverse ? sizes.length - 1 - j : j;
			ret[i][0] = Math.round(pos);
			ret[i][1] = roundSizes ? Math.round(sizes[i]) : Math.round(pos + sizes[i]) - ret[i][0];
			pos += sizes[i] + gap;
		}
		return ret;
	}
}
