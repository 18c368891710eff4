package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's third action handler.
 */
class ThirdActionListener implements ActionListener {

	final AppFrame frame;

	ThirdActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame.handleThirdAction(frame, e);
	}
}
