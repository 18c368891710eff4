package com.solterio.gridlinedemo;

/**
 * A helper class to invoke the main class of this demo application on the 
 * event dispatching thread (EDT).
 */
final class MainFrameLauncher implements Runnable {
    @Override
    public void run() {
        // Runs on the EDT and builds and shows the frame.
        new MainFrame().setVisible(true);
    }
}
