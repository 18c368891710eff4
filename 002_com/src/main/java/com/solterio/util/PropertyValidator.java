package com.solterio.util;

import java.util.Map;

/**
 * Validates a property set or remove call to a property consumer
 * and may, but does not have to, modify these in any way.
 * This may for example be done to provide a listener to a map
 * or to tie another property to this one.
 *
 */
public abstract class PropertyValidator
{
	/**
	 * Invoked when a property is about to be added to a property consumer.
	 * Note! Overriding methods must <b>NOT</b> throw any exceptions!
	 *
	 * @param pc The property consumer that the property will be added to.
	 * @param pk The key (un-translated) that will be used when adding the property.
	 * @param value The property that will be added.
	 * @return The property that will be added to the provided pc. Make sure that at least the original value is returned
	 * if no modifications are to be performed. The default is to just return the value.
	 */
	public Object validateSet(PropertyConsumer pc, PropertyKey pk, Object value)
	{
		// The default passes the value through unchanged. Overrides must return at least the
		// original value and must not throw.
		return value;
	}

	/**
	 * Called when a group of properties is about to be set on a property consumer.
	 * The default implementation will just returns <code>map</code>
	 *
	 * @param pc The property consumer that the properties will be added to.
	 * @param map The map that will be added.
	 * @return The map of properties to add.
	 */
	public Map validateSet(PropertyConsumer pc, Map map)
	{
		// The default passes the map through unchanged. The returned map is the one that gets
		// added.
		return map;
	}

	/**
	 * Invoked when a property is about to be removed from a property consumer.
	 * Note! Overriding methods must <b>NOT</b> throw any exceptions!
	 * The default implementation does nothing.
	 *
	 * @param pc  The property consumer that the property will be removed from.
	 * @param pk The key (un-translated) that is about to be removed from the keyMap. The key of the property.
	 */
	public void validateRemove(PropertyConsumer pc, PropertyKey pk)
	{
	}
}
