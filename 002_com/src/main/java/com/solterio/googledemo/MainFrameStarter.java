/*
 * Runnable that builds a new MainFrame and shows it.
 */
package com.solterio.googledemo;

final class MainFrameStarter implements Runnable
{
	public void run()
	{
		new MainFrame().setVisible(true);
	}
}
