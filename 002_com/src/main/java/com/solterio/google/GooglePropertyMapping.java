package com.solterio.google;

import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.util.PropertyConsumer;

/**
 * Base class for property mappers operating on Google Calendar keys.
 */

public abstract class GooglePropertyMapping extends PropertyMapping {

	/**
	 * 10000 is the mapping type shared by Google-specific column mappings.
	 */
	protected GooglePropertyMapping(String columnName) {
		super(columnName, MTYPE_GENERIC);
	}

	public boolean isAlwaysUpdate() {
		return true;
	}

	public abstract String getColumnValueToStorage(PropertyConsumer propertySource);
}
