/*
 * Calls previewStateChanged on its preview dialog for every change event it receives, handing the
 * event over as is.
 */
package com.solterio.printing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewStateListener implements ChangeListener {
    final PreviewDialog dialog;

    PreviewStateListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.previewStateChanged(e);
    }
}
