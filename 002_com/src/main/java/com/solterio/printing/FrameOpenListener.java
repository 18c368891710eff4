/*
 * Routes each action event to the open method of the print frame passed to its constructor.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameOpenListener implements ActionListener {
    final PrintFrame frame;

    FrameOpenListener(PrintFrame printFrame) {
        frame = printFrame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.open(e);
    }
}
