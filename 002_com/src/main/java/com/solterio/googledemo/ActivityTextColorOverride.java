/*
 * Picks the text colour for an activity view to match the background override: the calendar colour
 * when there is no fill, and white on a filled background.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.google.offline.CalendarData;

import java.awt.Color;

class ActivityTextColorOverride implements OverrideFilter {
    ActivityTextColorOverride(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
	public Object getOverride(Object obj, Object val) {
        Activity act = ((ActivityView)obj).getModel();

        final CalendarData data = frame.findCalendarData(act.getProperty(AbstractActivity.PROP_CALENDAR_ID));
        // Without a calendar colour, the incoming value is kept, just as the background is.
        if (data.getColor() == null)
            return val;

        // For example, a class-0 range has a null background, so the text carries the calendar
        // colour; every other class gets white text on the coloured fill.
        return frame.classifyRange(act.getBaseDateRange()) == 0 ? data.getColor() : Color.WHITE;
    }
}
