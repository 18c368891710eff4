/*
 * Action listener for NewEventDialog's Create button; forwards each event to onCreate, which
 * confirms and disposes the dialog.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateEventListener implements ActionListener
{
    final NewEventDialog dialog;

    CreateEventListener(NewEventDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        dialog.onCreate(e);
    }
}
