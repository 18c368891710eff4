/*
 * Holds a non-null array of row maps together with an optional change marker number.
 */
package com.solterio.dbconnect;

import java.util.Map;

public class RecordSet {

	private final Map[] data;
	private final Number changedMarker;

	public RecordSet(Map[] data, Number changedMarker) {
		// Only data is checked; changedMarker may be null.
		if (data == null)
			throw new IllegalArgumentException("'data' may not be null.");

		this.data = data;
		this.changedMarker = changedMarker;
	}

	public Map[] getData() {
		return data;
	}

	public Number getChangedMarker() {
		return changedMarker;
	}
}
