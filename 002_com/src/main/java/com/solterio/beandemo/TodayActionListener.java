package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's today handler.
 */
class TodayActionListener implements ActionListener {

	final AppFrame frame;

	TodayActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame.handleTodayAction(frame, e);
	}
}
