package com.solterio.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps track of the properties that are being adjusted (e.g. the date range while an activity is
 * dragged). Each adjusting property is held by the ID of its owner and its key, together with the
 * value it had when adjusting started, so the change can be ended as one change or rolled back.
 */
public class PropertyAdjustingSupport
{
	/** Start values keyed by the list (owner ID, property key). */
	private final HashMap startValues = new HashMap(8);

	public PropertyAdjustingSupport()
	{
	}

	/**
	 * Starts adjusting the property and remembers its current value.
	 *
	 * @return true if adjusting started, false if the property already was adjusting.
	 */
	public synchronized boolean startAdjusting(Object id, PropertyProvider owner, PropertyKey key)
	{
		List k = Arrays.asList(new Object[] {id, key});
		if (startValues.containsKey(k))
			return false;
		startValues.put(k, owner.getProperty(key));
		return true;
	}

	public synchronized boolean isAdjusting(Object id, PropertyKey key)
	{
		return startValues.containsKey(Arrays.asList(new Object[] {id, key}));
	}

	/**
	 * Sets the property back to the value it had when adjusting started, while it is still adjusting,
	 * and ends adjusting. Does nothing if the property is not adjusting.
	 *
	 * @return the value set back, or null if the property was not adjusting.
	 */
	public Object rollbackAdjusting(Object id, PropertyConsumer owner, PropertyKey key)
	{
		Object startValue;
		synchronized (this) {
			if (!isAdjusting(id, key))
				return null;
			startValue = startValues.get(Arrays.asList(new Object[] {id, key}));
		}
		owner.setPropertySilent(key, startValue, null);
		endAdjusting(id, key);
		return startValue;
	}

	/**
	 * Ends adjusting the property.
	 *
	 * @return the value the property had when adjusting started, or null if it was not adjusting.
	 */
	public synchronized Object endAdjusting(Object id, PropertyKey key)
	{
		return startValues.remove(Arrays.asList(new Object[] {id, key}));
	}
}
