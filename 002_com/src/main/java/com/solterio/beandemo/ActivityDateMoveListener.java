/*
 * Handles an activity dropped on the month grid by setting the event's new range. It first sets it
 * to the activity's unchanged base range. If the grid cell under the drop starts elsewhere, it
 * then moves the range to that cell's day, keeping the same time of day and length.
 */
package com.solterio.beandemo;

import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

class ActivityDateMoveListener implements ActivityMoveListener {

	final AppFrame frame;

	ActivityDateMoveListener(AppFrame frame) {
		this.frame = frame;
	}

	public void activityMoved(ActivityMoveEvent e) {
		ImmutableDateRange idr = e.getActivity().getBaseDateRange();

		MutableDateRange newMdr = e.getNewRange();

		// Resetting here first means that a drop outside any grid cell, or one that isInSame
		// treats as the same start, leaves the activity where it was.
		newMdr.setToRange(idr);

		Rectangle r = new Rectangle(((MouseEvent) e.getEvent()).getPoint());

		MutableDateRange mdr = frame.monthDateArea.getDateArea().getDateGrid().getDateRangeForRect(r);

		if (mdr == null)
			return;

		Calendar newStart = mdr.getStart();

		if (!DateUtil.isInSame(idr.getStart(), newStart, 44)) {
			// Move to the new day but keep the time of day and the length

			int year = newStart.get(Calendar.YEAR);
			int day = newStart.get(Calendar.DAY_OF_YEAR);
			// setMillisSpanned below puts this length back after the start's year and day of year
			// are replaced.
			long millis = idr.getMillisSpanned(true, false);

			newMdr.setToRange(idr);

			newMdr.setStartField(Calendar.YEAR, year);
			newMdr.setStartField(Calendar.DAY_OF_YEAR, day);
			newMdr.setMillisSpanned(millis, true, false);

		}
	}

}
