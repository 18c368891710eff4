/*
 * Maps the category id property to the "categories_gcal" column by handing both directions to a
 * StringArrayMapping on the same column and key. Only a change to that key affects it.
 */
package com.solterio.google;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.dbconnect.mappings.StringArrayMapping;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;

public class MigCategoryMapping extends GooglePropertyMapping {

	private final StringArrayMapping arrayMapping;

	public MigCategoryMapping(Class idClassType, char delimiter) {
		super("categories_gcal");

		// The id class and delimiter are kept only in arrayMapping, and the getters read them back
		// from it.
		arrayMapping = new StringArrayMapping("categories_gcal", AbstractActivity.PROP_CATEGORY_IDS, idClassType, delimiter);
	}

	public boolean canConvertFromStorage() {
		return true;
	}

	public void setPropertyValueFromStorage(Object columnValue, PropertyConsumer propertySource) {
		arrayMapping.setPropertyValueFromStorage(columnValue, propertySource);
	}

	public boolean canConvertToStorage() {
		return true;
	}

	public String getColumnValueToStorage(PropertyConsumer propertyConsumer) {
		return (String)arrayMapping.getColumnValueToStorage(propertyConsumer);
	}

	/**
	 * Compared by identity, so only the AbstractActivity.PROP_CATEGORY_IDS instance itself
	 * matches.
	 */
	public boolean isAffectedByProperty(PropertyKey propertyKey) {
		return propertyKey == AbstractActivity.PROP_CATEGORY_IDS;
	}

	public Class getIDClassType() {
		return arrayMapping.getIDClassType();
	}

	public char getDelimiter() {
		return arrayMapping.getDelimiter();
	}
}
