package com.solterio.ashape.interaction;

import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.expression.Expression;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * An expression that holds fixed property keys and values.
 */
public class PropertyExpression implements Expression
{

	static
	{
		// The properties are written through getProperties, which returns a copy, and rebuilt
		// through the Map constructor.
		IOUtil.setDelegate(PropertyExpression.class, new DefaultPersistenceDelegate(new String[]{"properties"}));
	}

	/**
	 * Keys are matched by reference, not by equals, so two distinct PropertyKey objects with the
	 * same name are separate entries.
	 */
	private final transient IdentityHashMap properties = new IdentityHashMap();

	/**
	 * Creates a new expression with a given key and value.
	 *
	 * @param aPropertyKey The property key.
	 * @param aValue The value.
	 */
	public PropertyExpression(PropertyKey aPropertyKey, Object aValue)
	{
		properties.put(aPropertyKey, aValue);
	}

	/**
	 *
	 * @param aProperties The properties to copy. Keys should be {@link PropertyKey}s, and
	 * values can be arbitrary.
	 */
	public PropertyExpression(Map aProperties)
	{
		properties.putAll(aProperties);
	}

	/**
	 * A <b>copy</b> of the properties for this expression.
	 */
	public Map getProperties()
	{
		// A shallow copy: the keys and values themselves are shared with this expression.
		return (Map)properties.clone();
	}

	/**
	 * Returns a property.
	 *
	 * @param aKey The key to get value for.
	 * @param aDefault The default value that should be used if the key does not exist. May be <code>null</code>.
	 * @return An object. May be <code>null</code>.
	 */
	public Object getProperty(PropertyKey aKey, Object aDefault)
	{
		Object o = properties.get(aKey);
		// Separates a key mapped to null, which returns null, from an absent key, which returns
		// the default. get alone cannot tell the two apart.
		return o != null ? o : properties.containsKey(aKey) ? null : aDefault;
	}

	/**
	 * Never matches.
	 *
	 * @param aProvider The property provider. Not used.
	 * @return Always <code>false</code>.
	 */
	public boolean evaluate(PropertyProvider aProvider)
	{
		return false;
	}

	public boolean equals(Object aObject)
	{
		if (this == aObject) return true;
		if (!(aObject instanceof PropertyExpression)) return false;

		final PropertyExpression propertyExpression = (PropertyExpression)aObject;

		return properties.equals(propertyExpression.properties);
	}
}
