package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's handleDayWeekAction method.
 */
class DayWeekActionListener implements ActionListener {

	final AppFrame frame;

	DayWeekActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.handleDayWeekAction(e);
	}
}
