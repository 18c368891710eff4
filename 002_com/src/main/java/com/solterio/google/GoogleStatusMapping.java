/*
 * Maps an event's status to the "status_gcal" column, with CANCELED as the deleted value (the same
 * value GoogleDataProvider's delete writes), and copies a stored status into the active property
 * key.
 */
package com.solterio.google;

import com.google.gdata.data.extensions.BaseEventEntry;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;

public class GoogleStatusMapping extends StatusMapping {
	private final PropertyKey activePropertyKey;

	public GoogleStatusMapping(PropertyKey activePropertyKey) {
		super("status_gcal");

		this.activePropertyKey = activePropertyKey;
	}

	public Object getStatusDeletedValue() {
		return BaseEventEntry.EventStatus.CANCELED;
	}

	public boolean canConvertFromStorage() {
		// With no active key, stored status values are not converted back into properties.
		return activePropertyKey != null;
	}

	public void setPropertyValueFromStorage(Object columnValue, PropertyConsumer propertySource) {
		propertySource.setPropertySilent(activePropertyKey, columnValue, Boolean.FALSE);
	}

	public boolean isAlwaysUpdate() {
		return true;
	}
}
