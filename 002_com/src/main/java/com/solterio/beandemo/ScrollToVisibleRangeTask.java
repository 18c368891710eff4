/*
 * Scrolls two of the frame's date areas. The overview area goes to a default-constructed
 * DateRange. The day area goes to its own visible range with the start moved to 12:00 on that day.
 */
package com.solterio.beandemo;

import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.MutableDateRange;

import java.util.Calendar;

class ScrollToVisibleRangeTask implements Runnable {

	final AppFrame frame;

	ScrollToVisibleRangeTask(AppFrame frame) {
		this.frame = frame;
	}

	public void run() {
		frame.overviewDateArea.scrollToShowRange(new DateRange(), 0f, 0.3f);

		MutableDateRange mdr = frame.dayDateArea.getDateArea().getVisibleDateRange().getDateRangeClone();
		mdr.setStartField(Calendar.HOUR_OF_DAY, 12);
		mdr.setStartField(Calendar.MINUTE, 0);
		frame.dayDateArea.scrollToShowRange(mdr, 0f, 0.6f);
	}
}
