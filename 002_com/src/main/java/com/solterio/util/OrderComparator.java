package com.solterio.util;

import java.util.Comparator;

final class OrderComparator implements Comparator
{
	/**
	 * Compares two {@link com.solterio.util.SortableListener} instances by descending order.
	 *
	 * @param o1 the first to compare.
	 * @param o2 the second to compare.
	 * @return as specified by Comparator.
	 */
	@Override
	public int compare(Object o1, Object o2)
	{
		// Descending: order 5 sorts before order 2, because 2 - 5 is negative.
		return ((SortableListener) o2).getOrder() - ((SortableListener) o1).getOrder();
	}
}
