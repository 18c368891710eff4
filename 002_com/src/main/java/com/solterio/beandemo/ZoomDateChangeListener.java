/*
 * Passes each date range change to AppFrame.handleZoomDateChange, together with the frame given at
 * construction.
 */
package com.solterio.beandemo;

import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;

class ZoomDateChangeListener implements DateChangeListener {

	final AppFrame frame;

	ZoomDateChangeListener(AppFrame frame) {
		this.frame = frame;
	}

	public void dateRangeChanged(DateChangeEvent dateChangeEvent) {
		AppFrame.handleZoomDateChange(frame, dateChangeEvent);
	}
}
