package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's second action handler.
 */
class SecondActionListener implements ActionListener {

	final AppFrame frame;

	SecondActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame.handleSecondAction(frame, e);
	}
}
