/*
 * Calls pageScaleChanged on the held preview dialog for each change event it receives, passing the
 * event along unchanged.
 */
package com.solterio.printing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScaleChangeListener implements ChangeListener {
    final PreviewDialog dialog;

    ScaleChangeListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.pageScaleChanged(e);
    }
}
