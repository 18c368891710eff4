/*
 * Stores properties in an identity map keyed by PropertyKey, so keys match by reference, which
 * suits keys shared per name. Each set and remove ignores the validation flag, and each silent
 * variant does the same as its plain counterpart.
 */
package com.solterio.util;

import java.util.IdentityHashMap;

public class PropertyConsumerMap extends IdentityHashMap implements PropertyConsumer
{
	public PropertyConsumerMap()
	{
	}

	public PropertyConsumerMap(int initialCapacity)
	{
		super(initialCapacity);
	}

	@Override
	public Object setProperty(PropertyKey key, Object value, Boolean validatePropertyToo)
	{
		// Returns the prior value, or null both when the key was absent and when null was stored.
		return put(key, value);
	}

	@Override
	public Object setPropertySilent(PropertyKey key, Object value, Boolean validatePropertyToo)
	{
		return put(key, value);
	}

	@Override
	public Object getProperty(PropertyKey key)
	{
		return get(key);
	}

	@Override
	public boolean containsProperty(PropertyKey key)
	{
		return containsKey(key);
	}

	@Override
	public Object removeProperty(PropertyKey key, Boolean validatePropertyToo)
	{
		return remove(key);
	}

	@Override
	public Object removePropertySilent(PropertyKey key, Boolean validatePropertyToo)
	{
		return remove(key);
	}
}
