/*
 * Picks the background colour for an activity view from its calendar's colour. MainFrame supplies
 * both the calendar lookup and the range classification.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.google.offline.CalendarData;

class ActivityBackgroundOverride implements OverrideFilter {
    ActivityBackgroundOverride(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
	public Object getOverride(Object obj, Object val) {
        Activity act = ((ActivityView)obj).getModel();

        // Expects findCalendarData to return an entry for the activity's calendar id, since data
        // is dereferenced without a null check.
        final CalendarData data = frame.findCalendarData(act.getProperty(AbstractActivity.PROP_CALENDAR_ID));
        // With no calendar colour, the incoming value passes through unchanged.
        if (data.getColor() == null)
            return val;

        // Ranges classified as 0 get a null background; every other class is filled with the
        // calendar colour.
        return frame.classifyRange(act.getBaseDateRange()) == 0 ? null : data.getColor();
    }
}
