package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * <ul>
 *   <li>{@link #canConvertToStorage()} returns false, meaning that getColumnValueToStorage() should never be called.</li>
 *   <li>{@link #canConvertFromStorage()} returns false, meaning that setPropertyValueFromStorage() should never be called.</li>
 *   <li>{@link #isAffectedByProperty(com.solterio.util.PropertyKey)} returns false.</li>
 *   <li>{@link #isAlwaysUpdate()} returns false.</li>
 * </ul>
 */
public class VersionMapping extends PropertyMapping
{
	static
	{
		IOUtil.setDelegate(VersionMapping.class, new DefaultPersistenceDelegate(new String[]{"name"}));
	}

	public VersionMapping(String name)
	{
		super(name, MTYPE_VERSION, PRE_DEF_VERSION);
	}

	/** Returns false
	 */
	public boolean canConvertToStorage()
	{
		return false;
	}

	/** Should never be called since canConvertToStorage() returns false.
	 * @return null
	 */
	public Object getColumnValueToStorage(PropertyConsumer consumer)
	{
		throwNeverCalled();
		return null;
	}

	/** Returns false.
	 */
	public boolean canConvertFromStorage()
	{
		return false;
	}

	/** Should never called since canConvertFromStorage() returns false.
	 */
	public void setPropertyValueFromStorage(Object value, PropertyConsumer consumer)
	{
		throwNeverCalled();
	}

	/** Returns false.
	 */
	public boolean isAffectedByProperty(PropertyKey key)
	{
		return false;
	}

	/** Returns false.
	 */
	public boolean isAlwaysUpdate()
	{
		return false;
	}

	private static void throwNeverCalled()
	{
		throw new IllegalArgumentException("Should never be called.");
	}
}
