/*
 * Opens a context menu with a single Delete Event item when the popup command arrives for an
 * activity view. The menu appears only when the activity's calendar allows writing.
 * DeleteEventListener performs the deletion and reaches the frame through this listener.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.google.offline.CalendarData;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ActivityPopupListener implements InteractionListener {
    ActivityPopupListener(MainFrame frame) {
        this.frame = frame;
    }

     final MainFrame frame;

    @Override
	public void interactionOccured(InteractionEvent e) {
        // Other command values are ignored; for this one, the source event must be a MouseEvent
        // because it is cast without a check.
        if ("popupTriggger".equals(e.getCommand().getValue())) {
            MouseEvent me = (MouseEvent)e.getSourceEvent();
            JPopupMenu popup = new JPopupMenu();
            final Activity activity = ((ActivityView)e.getInteractor().getInteracted()).getModel();

            CalendarData cdata = frame.findCalendarData(activity.getProperty(AbstractActivity.PROP_CALENDAR_ID));
            // Calendars without write access get no menu at all.
            if (!cdata.getWrite()) {
                return;
            }

            final JMenuItem menuItem = popup.add("Delete Event");
            menuItem.addActionListener(new DeleteEventListener(this, activity));
            // The click coordinates are used relative to the main date area component, which is
            // passed as the invoker.
            popup.show(frame.mainDateArea.getDateArea(), me.getX(), me.getY());
        }
    }
}
