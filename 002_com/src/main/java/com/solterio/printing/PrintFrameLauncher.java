/*
 * Builds a new print frame and makes it visible when run.
 */
package com.solterio.printing;

final class PrintFrameLauncher implements Runnable {
    @Override
    public void run() {
        new PrintFrame().setVisible(true);
    }
}
