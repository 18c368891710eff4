package com.solterio.util;

/**
 * A listener with an order.
 */
public interface SortableListener
{
	/**
	 * OrderComparator sorts higher orders first.
	 */
	int getOrder();
}
