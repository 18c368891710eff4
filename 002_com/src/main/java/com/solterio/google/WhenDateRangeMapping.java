/*
 * Converts the activity's base date range to a Google When value for storage, and back, through
 * GoogleUtil, and reacts only to changes of that date range property.
 */
package com.solterio.google;

import com.google.gdata.data.extensions.When;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.ImmutableDateRange;

public class WhenDateRangeMapping extends PropertyMapping {
	public WhenDateRangeMapping() {
		super("when_gcal", MTYPE_GENERIC, STRING);
	}

	public boolean canConvertToStorage() {
		return true;
	}

	public Object getColumnValueToStorage(PropertyConsumer propertyConsumer) {
		return GoogleUtil.toWhen((ImmutableDateRange)propertyConsumer.getProperty(AbstractActivity.BASE_DATE_RANGE));
	}

	public boolean canConvertFromStorage() {
		return true;
	}

	public void setPropertyValueFromStorage(Object columnValue, PropertyConsumer propertySource) {
		// The stored value must be a When; any other type fails the cast before
		// GoogleUtil.fromWhen is called.
		propertySource.setPropertySilent(AbstractActivity.BASE_DATE_RANGE, GoogleUtil.fromWhen((When)columnValue), Boolean.FALSE);
	}

	public boolean isAffectedByProperty(PropertyKey propertyKey) {
		return propertyKey == AbstractActivity.BASE_DATE_RANGE;
	}

	public boolean isAlwaysUpdate() {
		return true;
	}
}
