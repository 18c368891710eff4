/*
 * Action listener for NewEventDialog's Cancel button; forwards to onCancel, which disposes the
 * dialog so that showDialog returns false.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewEventCancelListener implements ActionListener
{
    final NewEventDialog dialog;

    NewEventCancelListener(NewEventDialog newEventDialog)
    {
        this.dialog = newEventDialog;

    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.onCancel(e);
    }
}
