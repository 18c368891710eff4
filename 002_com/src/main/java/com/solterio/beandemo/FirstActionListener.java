package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's first action handler.
 */
class FirstActionListener implements ActionListener {

	final AppFrame frame;

	FirstActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame.handleFirstAction(frame, e);
	}
}
