package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's dispatchSecondAction method.
 */
class SecondDispatchActionListener implements ActionListener {

	final AppFrame frame;

	SecondDispatchActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.dispatchSecondAction(e);
	}
}
