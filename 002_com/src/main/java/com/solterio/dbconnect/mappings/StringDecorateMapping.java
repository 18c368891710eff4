package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** This mapping wraps another mapping and decorates its string value with a constant. The constant is appended
 * to the value read from storage, and the same number of trailing characters is removed from the value written
 * to storage.
 */
public class StringDecorateMapping extends PropertyMapping
{
	static
	{
		IOUtil.setDelegate(StringDecorateMapping.class, new DefaultPersistenceDelegate(new String[]{"addString", "wrappedMapping"}));
	}

	private final String addString;
	private final PropertyMapping wrappedMapping;

// -------------------------------------------- Constructor(s) -----------------------------------------------------

	public StringDecorateMapping(String addString, PropertyMapping wrappedMapping)
	{
		super(wrappedMapping.getName(), wrappedMapping.getMappingType(), wrappedMapping.getPropertyType());
		this.addString = addString;
		this.wrappedMapping = wrappedMapping;
	}

// --------------------------------------- Methods & Accessors -----------------------------------------------------

	public String getAddString()
	{
		return addString;
	}

	public PropertyMapping getWrappedMapping()
	{
		return wrappedMapping;
	}

	public boolean canConvertToStorage()
	{
		return wrappedMapping.canConvertToStorage();
	}

	public Object getColumnValueToStorage(PropertyConsumer consumer)
	{
		String str = wrappedMapping.getColumnValueToStorage(consumer).toString();
		return str.substring(0, str.length() - addString.length());
	}

	public boolean canConvertFromStorage()
	{
		return wrappedMapping.canConvertFromStorage();
	}

	public void setPropertyValueFromStorage(Object value, PropertyConsumer consumer)
	{
		wrappedMapping.setPropertyValueFromStorage(value + addString, consumer);
	}

	public boolean isAffectedByProperty(PropertyKey key)
	{
		return wrappedMapping.isAffectedByProperty(key);
	}

	public boolean isAlwaysUpdate()
	{
		return wrappedMapping.isAlwaysUpdate();
	}
}
