package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's dispatchAction method.
 */
class FrameDispatchActionListener implements ActionListener {

	final AppFrame frame;

	FrameDispatchActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.dispatchAction(e);
	}
}
