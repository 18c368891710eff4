package com.solterio.util;

import java.util.HashMap;

/**
 * A map with two keys: an outer map from the first key to inner maps from the second key to the value.
 */
public class HashMapMap
{
	private final HashMap map;
	private final int innerCapacity;
	private final float innerLoadFactor;

	/**
	 * @param capacity Initial capacity of the outer map.
	 * @param loadFactor Load factor of the outer map.
	 * @param innerCapacity Initial capacity of each inner map.
	 * @param innerLoadFactor Load factor of each inner map.
	 */
	public HashMapMap(int capacity, float loadFactor, int innerCapacity, float innerLoadFactor)
	{
		map = new HashMap(capacity, loadFactor);
		this.innerCapacity = innerCapacity;
		this.innerLoadFactor = innerLoadFactor;
	}

	/** Returns the value under both keys, or null. */
	public synchronized Object get(Object key1, Object key2)
	{
		HashMap inner = (HashMap) map.get(key1);
		return inner != null ? inner.get(key2) : null;
	}

	/** Puts the value under both keys and returns the value it replaced, or null. */
	public synchronized Object put(Object key1, Object key2, Object value)
	{
		HashMap inner = (HashMap) map.get(key1);
		if (inner == null) {
			inner = new HashMap(innerCapacity, innerLoadFactor);
			map.put(key1, inner);
		}
		return inner.put(key2, value);
	}
}
