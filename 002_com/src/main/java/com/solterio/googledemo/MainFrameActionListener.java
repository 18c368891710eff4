/*
 * Sends every action event to MainFrame.onAddCalendarClicked, so the frame holds the add-calendar
 * logic.
 */
package com.solterio.googledemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrameActionListener implements ActionListener {
    MainFrameActionListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onAddCalendarClicked(e);
    }
}
