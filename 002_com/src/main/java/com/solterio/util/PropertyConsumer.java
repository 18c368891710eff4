package com.solterio.util;

/**
 * Interface for an object that consumes properties.
 */
public interface PropertyConsumer extends PropertyProvider
{
	/**
	 * Sets the <code>value</code> under the key <code>key.</code>.<br/>
	 * <p/>
	 *
	 * @param key the key under which the value will be stored
	 * @param value the value to store
	 * @param validatePropertyToo  <code>true</code> if the property values should be validated. <code>false</code> if it should be ignored. Possible to ignore
	 *                            validation when known property values are set.
	 * @return The older property value or <code>null</code> if no property existed.
	 *
	 * @see #getProperty(PropertyKey)
	 */
	Object setProperty(PropertyKey key, Object value, Boolean validatePropertyToo);

	/**
	 * Same signature as setProperty. PropertyConsumerMap treats both the same way.
	 */
	Object setPropertySilent(PropertyKey key, Object value, Boolean validatePropertyToo);

	/**
	 * Removes any property of the property consumer that has the corresponding property <code>key</code>.
	 *
	 * @param key the key of property to remove.
	 * @param validatePropertyToo  <code>true</code> if the property values should be validated. <code>false</code> if it should be ignored. Possible to ignore
	 *                            validation when known property values are set.
	 * @return the old value of the property that is removed or <code>null</code> if nothing was removed.
	 */
	Object removeProperty(PropertyKey key, Boolean validatePropertyToo);

	/**
	 * Same signature as removeProperty. PropertyConsumerMap treats both the same way.
	 */
	Object removePropertySilent(PropertyKey key, Boolean validatePropertyToo);

}
