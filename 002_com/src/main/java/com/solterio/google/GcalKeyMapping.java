/*
 * Maps a property key to a string column whose name gets "_gcal" appended once ("start" becomes
 * "start_gcal", "start_gcal" stays), always counted as updated.
 */
package com.solterio.google;

import com.solterio.dbconnect.mappings.PropertyKeyMapping;
import com.solterio.util.PropertyKey;

/**
 * PropertyKeyMapping that is always updated
 */

class GcalKeyMapping extends PropertyKeyMapping {

	public GcalKeyMapping(PropertyKey pk) {
		super(pk.getName().endsWith("_gcal") ? pk.getName() : pk.getName() + "_gcal", MTYPE_GENERIC, STRING, pk);
	}

	public boolean isAlwaysUpdate() {
		return true;
	}
	
}
