/*
 * Runnable that main queues on the event thread to create and show MainFrame.
 */
package com.solterio.decorators;

final class MainFrameLauncher implements Runnable
{
	public void run()
	{
		new MainFrame().setVisible(true);
	}
}
