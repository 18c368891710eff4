/*
 * Ignores every change event, since stateChanged has an empty body.
 */
package com.solterio.googledemo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NoOpChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
    }
}
