package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's next month handler.
 */
class NextMonthActionListener implements ActionListener {

	final AppFrame frame;

	NextMonthActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		AppFrame.handleNextMonthAction(frame, e);
	}
}
