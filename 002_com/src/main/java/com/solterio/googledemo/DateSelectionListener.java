/*
 * Handles date-range changes from the main view by offering a dialog to create an event on one of
 * the writable calendars. Candidates come from MainFrame.calendarDataList, each shown by name with
 * its calendar ID as the value. On Create, an activity without time is built from the new range,
 * given the chosen calendar's settings through MainFrame.applyCalendarSettings and handed to
 * ActivityDepository. Afterwards the selected range is cleared in every case.
 */
package com.solterio.googledemo;

import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.google.offline.CalendarData;
import com.solterio.util.NameValuePair;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;

import java.util.ArrayList;

import javax.swing.JOptionPane;

class DateSelectionListener implements DateChangeListener
{
    final MainFrame frame;

    DateSelectionListener(MainFrame mainFrame)
    {
        this.frame = mainFrame;
    }

    @Override
    public void dateRangeChanged(DateChangeEvent e)
    {
        // Events of any other type, or with a null range, are ignored, and the selected range is
        // left as it is.
        if (e.getType() == 2 && e.getNewRange() != null) {
            NewEventDialog dialog = new NewEventDialog(frame);

            // Only calendars with login and write permission can receive new events
            ArrayList calList = new ArrayList();
            for (Object o : MainFrame.calendarDataList) {
                CalendarData cd = (CalendarData) o;
                if (cd.getUser() != null && cd.getPassword() != null && cd.getWrite()) {
                    calList.add(new NameValuePair(cd.getName(), cd.getCalendarId()));
                }
            }

            if (calList.size() > 0) {
                if (dialog.showDialog(calList)) {
                    DateRange range = new DateRange(e.getNewRange());
                    range.setHasTime(false);
                    // The ID is "foo_" plus a random double, so two events almost never share one,
                    // though nothing checks for clashes.
                    DefaultActivity act = new DefaultActivity(range.getImmutable(), "foo_" + Math.random());
                    act.setSummary(dialog.getEventString());
                    MainFrame.applyCalendarSettings(act, frame.findCalendarData(dialog.getCalendarID()));
                    ActivityDepository.getInstance().addBrokedActivity(act, 3);
                }
            } else {
		        JOptionPane.showMessageDialog(frame, "There are no Calendars with Update Permissions!");
        	}


            // Runs after creating, cancelling or the no-calendars message, so the selected range
            // never lingers.
            frame.mainDateArea.getDateArea().setSelectedRange(null);
        }
    }
}
