/*
 * Passes each date range change to AppFrame.handleStartDateChange, together with the frame given
 * at construction.
 */
package com.solterio.beandemo;

import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;

class StartDateChangeListener implements DateChangeListener {

	final AppFrame frame;

	StartDateChangeListener(AppFrame frame) {
		this.frame = frame;
	}

	public void dateRangeChanged(DateChangeEvent dateChangeEvent) {
		AppFrame.handleStartDateChange(frame, dateChangeEvent);
	}
}
