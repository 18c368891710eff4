/*
 * Filters activities by whether their date range has a time. With invertHasTime false it accepts
 * timed activities, and with true it accepts all-day ones; a non-Activity argument fails the cast.
 */
package com.solterio.beandemo;

import com.solterio.calendar.activity.Activity;
import com.solterio.util.filter.Filter;

class DayActivityFilter implements Filter {

	boolean invertHasTime;

	public DayActivityFilter(boolean invertHasTime) {
		this.invertHasTime = invertHasTime;
	}

	public boolean accept(Object obj) {
		Activity act = (Activity) obj;
		return invertHasTime ^ act.getDateRangeForReading().getHasTime();
	}

	public String getName() {
		return "DayActsFilter";
	}

}
