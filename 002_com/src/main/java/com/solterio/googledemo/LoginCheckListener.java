/*
 * Action listener on CalendarDataDialog's login checkbox; each toggle calls updateLoginFields to
 * enable or disable the widgets that depend on login.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginCheckListener implements ActionListener
{
    final CalendarDataDialog dialog;

    LoginCheckListener(CalendarDataDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        dialog.updateLoginFields(ae);
    }
}
