/*
 * Asks for confirmation and then removes one activity, chosen from the popup menu, through the
 * singleton activity depository.
 */
package com.solterio.googledemo;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteEventListener implements ActionListener {
    DeleteEventListener(ActivityPopupListener popupListener, Activity activity) {
		this.popupListener = popupListener;
		this.activity = activity;
	}

	final Activity activity;
    final ActivityPopupListener popupListener;

    @Override
	public void actionPerformed(ActionEvent e) {
        // The dialog is parented to the popup listener's frame, and Cancel is the initially
        // selected button.
        int option = JOptionPane.showOptionDialog(popupListener.frame, "Are you sure you want to delete the event?", "Delete Event?",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Delete", "Cancel"}, "Cancel");
        // Index 0 is Delete; choosing Cancel (1) or closing the dialog (-1) leaves the activity in
        // place.
        if (option == 0) {
            ActivityDepository.getInstance().removeBrokedActivity(activity, 4);
        }
    }
}
