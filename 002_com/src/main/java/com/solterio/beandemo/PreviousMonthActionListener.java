package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's previous month handler.
 */
class PreviousMonthActionListener implements ActionListener {

	final AppFrame frame;

	PreviousMonthActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame.handlePreviousMonthAction(frame, e);
	}
}
