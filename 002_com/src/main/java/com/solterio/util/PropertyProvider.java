package com.solterio.util;

/**
 * Interface for an object that provides properties.
 */
public interface PropertyProvider
{
	/**
	 * getProperty can return null both for a missing key and for a stored null. containsProperty
	 * tells the two apart.
	 */
	Object getProperty(PropertyKey key);
	boolean containsProperty(PropertyKey key);
}
