package com.solterio.google;

import com.solterio.util.PropertyKey;

/**
 * A PropertyKeyMapping that is never affected by property values
 */
class UnaffectedKeyMapping extends GcalKeyMapping {

	/**
	 * Wraps a key whose column is written on every update but never flagged as changed by a
	 * property change.
	 */
	public UnaffectedKeyMapping(PropertyKey pk) {
		super(pk);
	}

	public boolean isAffectedByProperty(PropertyKey propertyKey) {
		return false;
	}
}
