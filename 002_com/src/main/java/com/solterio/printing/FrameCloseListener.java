/*
 * Hands each action event to the close method of the print frame supplied when this listener was
 * created.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameCloseListener implements ActionListener {
    final PrintFrame frame;

    FrameCloseListener(PrintFrame printFrame) {
        frame = printFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.close(e);
    }
}
