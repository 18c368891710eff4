/*
 * Repeating Swing timer that requests a synchronizer poll on each tick unless the synchronizer is
 * paused.
 */
package com.solterio.dbconnect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class PollTimer extends Timer implements ActionListener
{
	final DataSynchronizer synchronizer;

	public PollTimer(DataSynchronizer synchronizer, int delay) {
		super(delay, null);
		this.synchronizer = synchronizer;
		// The timer is its own listener, so every tick runs actionPerformed below.
		addActionListener( this );
		setRepeats(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if(!synchronizer.getPaused())
			synchronizer.schedulePoll();
	}
}
