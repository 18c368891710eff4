/*
 * Action listener on CalendarDataDialog's poll checkbox; each toggle calls updatePollSpinner so
 * the spinner is enabled only while polling is checked.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PollCheckListener implements ActionListener
{
    final CalendarDataDialog dialog;

    PollCheckListener(CalendarDataDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.updatePollSpinner(ae);
    }
}
