package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A class that represents a singular key of any kind.
 * <p/>
 * All keys are re-used, i.e. the same name will always return the same key object.
 * <p/>
 * Right now there are no means to delete keys from the key map. Keys
 * always take up a small chunk of memory though.
 * <p/>
 * This class has no public constructor, use the static method {@link #getKey(String)} or
 * {@link #getKey(String,Class)} to retrieve a property instance from the unique key reference that was
 * registered in the static HashMap.
 * <p/>
 * There is a delegate available to the Bean marshalling tools that will resolve so marshalled keys will be treated
 * during the unserialization process to actually reference the correct translated instance.
 */
public final class PropertyKey implements Serializable
{
	/** When this many keys have been registered, a warning listing all registered keys is printed. */
	public static int TRACE_IF_MORE_THAN = 1000;

	///////////////////////////////////////////////

	private final String name;
	/**
	 * A map of name to key. getKey is synchronized, so each name gets only one instance.
	 */
	private final Class valueClass;

	/** A map with all used keys. When the number of keys reaches TRACE_IF_MORE_THAN
	 * a warning is printed. */
	private static final HashMap keyCache = new HashMap(128);

	public static final PropertyKey getKey(String name)
	{
		return getKey(name, null);
	}

	/**
	 * Returns the property key with the specified name and valueClass.
	 *
	 * @param name
	 *         The name of the property. Must be different for every key created.
	 * @param valueClass
	 *         The class (or super-class) of the values. Only used when the key is first created.
	 *         May be null.
	 * @return The correct property key that has been registered.
	 */
	public static final synchronized PropertyKey getKey(String name, Class valueClass)
	{
		// getKey(null) and getKey("null") return the same instance.
		if (name == null)
			name = "null";

		// valueClass is only used when the key is first created. Later calls get the existing key
		// with its original class.
		PropertyKey pr = (PropertyKey) keyCache.get(name);

		if (pr == null) {
			pr = new PropertyKey(name, valueClass);
			keyCache.put(name, pr);

			// Sanity check. Make sure no faulty key reg is being done.
			if (keyCache.size() == TRACE_IF_MORE_THAN) {
				System.err.println("More than " + TRACE_IF_MORE_THAN + " keys!");
				Object[] keys = keyCache.keySet().toArray();
				for (int i = 0; i < keys.length; i++) {
					System.err.println(keys[i]);
				}
			}

		}

		return pr;
	}


	/**
	 * This constructor builds up a Property instance.
	 *
	 * @param name
	 *         The name of the property. Must be different for every key created.
	 * @param valueClass
	 *         The class of the values.
	 */
	private PropertyKey(String name, Class valueClass)
	{
		this.name = name;
		this.valueClass = valueClass;
	}

	/**
	 * A key read back from an object stream is the key registered under its name.
	 */
	private Object readResolve()
	{
		return getKey(name, valueClass);
	}

	static {
		// Keys decoded by the bean tools go through getKey, so they resolve to the registered
		// instance.
		IOUtil.setDelegate(PropertyKey.class, new PropertyKeyDelegate());
	}

	/**
	 * Returns the value class for this property.
	 *
	 * @return the value class for this property.
	 */
	public final Class getValueClass()
	{
		return valueClass;
	}

	/**
	 * Returns the name of this property. Can be used to retrieve the actual key instance.
	 *
	 * @return the name of this property.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Returns the name of this property.
	 *
	 * @return the name of this property.
	 */
	@Override
	public final String toString()
	{
		return name;
	}

	/**
	 * Returns true if <code>this == o;</code>.
	 *
	 * @return true if <code>this == o;</code>
	 */
	@Override
	public final boolean equals(Object o)
	{
		// Identity is enough because getKey hands out one instance per name. The inherited
		// identity hashCode stays consistent with this.
		return this == o;
	}


	// Assertion

	/**
	 * Checks if the value is of the same class (or subclass) of this property key's value class. If
	 * the value class is an array the value must also be an array.
	 *
	 * @param value
	 *         The value that is about to be added to this property.
	 * @throws ClassCastException
	 *         if the class of the value is not the same (or subclass).
	 */
	public final void checkTypeOfValue(Object value)
	{
		if (valueClass != null && value != null) {
			Class vClass = value.getClass();
			// A null valueClass or a null value always passes. Example: with Number, an Integer
			// passes and a String throws.
			if ((valueClass.isArray() && vClass.isArray() == false) || valueClass.isAssignableFrom(vClass) == false)
				throw new ClassCastException("Uncompatible classes! Expected: " + valueClass + ", got: " + vClass);
		}

	}

}
