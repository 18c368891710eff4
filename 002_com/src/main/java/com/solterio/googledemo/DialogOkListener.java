/*
 * Action listener for CalendarDataDialog's OK button; forwards to onOk, which marks the dialog
 * confirmed and then disposes it.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener implements ActionListener
{
    final CalendarDataDialog dialog;

    DialogOkListener(CalendarDataDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.onOk(ae);
    }
}
