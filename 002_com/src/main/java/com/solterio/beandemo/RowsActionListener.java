package com.solterio.beandemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the frame's handleRowsAction method.
 */
class RowsActionListener implements ActionListener {

	final AppFrame frame;

	RowsActionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {
		frame.handleRowsAction(e);
	}
}
