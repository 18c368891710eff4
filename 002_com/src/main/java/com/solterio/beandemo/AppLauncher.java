package com.solterio.beandemo;

/**
 * Class used to launch the application.
 */
final class AppLauncher implements Runnable {

	/**
	 * Each call builds a new frame and makes it visible.
	 */
	public void run() {
		new AppFrame().setVisible(true);
	}
}
