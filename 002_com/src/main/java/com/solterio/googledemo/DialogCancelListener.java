/*
 * Action listener for CalendarDataDialog's Cancel button; forwards to onCancel, which disposes the
 * dialog without setting its confirmed flag.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener
{
    final CalendarDataDialog dialog;

    DialogCancelListener(CalendarDataDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.onCancel(ae);
    }
}
