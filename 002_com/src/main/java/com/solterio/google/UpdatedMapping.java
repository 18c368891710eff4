/*
 * Maps the last-modified millis property to the "lastmodified_gcal" column as a DateTime and back.
 * Its type makes it the last-modified mapping that GoogleDataProvider reads local edit times from.
 * No property change affects it, yet it always counts as updated.
 */
package com.solterio.google;

import com.google.gdata.data.DateTime;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.dbconnect.mappings.PropertyKeyMapping;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;

public class UpdatedMapping extends PropertyKeyMapping {

	public UpdatedMapping() {
		super("lastmodified_gcal", MTYPE_LAST_MODIFIED, PRE_DEF_LAST_MODIFIED, AbstractActivity.PROP_LAST_MODIFIED_MILLIS);
	}

	public boolean canConvertToStorage() {
		return true;
	}

	public Object getColumnValueToStorage(PropertyConsumer propertySource) {
		Long lastMod = (Long)propertySource.getProperty(AbstractActivity.PROP_LAST_MODIFIED_MILLIS);
		// With no millis property the current time is written; the 0 is the time-zone shift, so
		// 1500 millis becomes a UTC DateTime at 1500.
		return new DateTime(lastMod != null ? lastMod.longValue() : System.currentTimeMillis(), 0);
	}

	public boolean canConvertFromStorage() {
		return true;
	}

	public void setPropertyValueFromStorage(Object updateTime, PropertyConsumer propertySource) {
		// The DateTime this mapping writes is read back as the millis property it came from.
		if (updateTime instanceof DateTime)
			updateTime = GoogleUtil.toMillis((DateTime)updateTime, null);
		if (updateTime != null)
			propertySource.setPropertySilent(AbstractActivity.PROP_LAST_MODIFIED_MILLIS, updateTime, Boolean.FALSE);
	}

	public boolean isAffectedByProperty(PropertyKey propertyKey) {
		return false;
	}

	public boolean isAlwaysUpdate() {
		return true;
	}
}
