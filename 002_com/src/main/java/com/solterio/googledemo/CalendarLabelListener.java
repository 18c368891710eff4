/*
 * On a left click on a calendar label, finds the matching calendar in the shared static list and
 * opens its settings dialog. If the dialog returns data, the frame removes that calendar and a new
 * synchronizer is created for the returned data.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.google.offline.CalendarData;

import java.awt.event.MouseEvent;

class CalendarLabelListener implements InteractionListener {
    CalendarLabelListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
	public void interactionOccured(InteractionEvent e) {
        if ("labelClicked".equals(e.getCommand().getValue())) {
            if (((MouseEvent) e.getSourceEvent()).getButton() == MouseEvent.BUTTON1) {
                // The interacted object of a label is its calendar id string.
                final String calId = (String) e.getInteractor().getInteracted();
                // Prints the whole calendar list to standard output on every left click.
                System.out.println("calDatas: " + MainFrame.calendarDataList);
                // Linear search: the first entry with a matching id is handled, and the method
                // returns without looking further.
                for (int i = 0; i < MainFrame.calendarDataList.size(); i++) {
                    CalendarData data = (CalendarData) MainFrame.calendarDataList.get(i);
                    if (data.getCalendarId().equals(calId)) {
                        CalendarData res = frame.showCalendarDialog(data);
                        // A null dialog result leaves the calendar and its synchronizer as they
                        // were.
                        if (res != null) {
                            frame.removeCalendar(res);
                            MainFrame.createSynchronizer(res);
                        }
                        return;
                    }
                }
            }
        }
    }
}
