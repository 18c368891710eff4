/*
 * Passes each date range change to AppFrame.handleEndDateChange, together with the frame given at
 * construction.
 */
package com.solterio.beandemo;

import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;

class EndDateChangeListener implements DateChangeListener {

	final AppFrame frame;

	EndDateChangeListener(AppFrame frame) {
		this.frame = frame;
	}

	public void dateRangeChanged(DateChangeEvent dateChangeEvent) {
		AppFrame.handleEndDateChange(frame, dateChangeEvent);
	}
}
