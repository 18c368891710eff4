/*
 * Forwards every action event, unchanged, to the dialog's showHelp method, so the dialog holds the
 * help logic.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpListener implements ActionListener {
    final CalendarDataDialog dialog;

    HelpListener(CalendarDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.showHelp(e);
    }
}
