/*
 * Filters activities handled through a CRUDSFilter so that they belong to one calendar. Some
 * operation type codes accept only that calendar's activities, and one code first applies the
 * calendar's settings to the activity.
 */
package com.solterio.googledemo;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.dbconnect.CRUDSFilter;
import com.solterio.google.offline.CalendarData;

final class ActivityCrudFilter extends CRUDSFilter {
    ActivityCrudFilter(CalendarData data, String calendarId) {
		this.data = data;
		this.calendarId = calendarId;
	}

	final CalendarData data;
    final String calendarId;

    @Override
    public boolean accept(Object obj, int type) {
        Activity activity = ((Activity)obj);
        switch (type) {
            case 21000:
            case 21002:
            case 21003:
            case 21004:
                // These type codes accept only activities whose calendar id property equals
                // calendarId, compared with calendarId as the receiver.
                return calendarId.equals(activity.getProperty(AbstractActivity.PROP_CALENDAR_ID));
            case 21001 :
                // Applies the calendar settings to the activity, then falls through to the default
                // branch and accepts it.
                MainFrame.applyCalendarSettings(activity, data);
            default :
                return true;
        }
    }

}
