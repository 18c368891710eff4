/*
 * Forwards each change event to the zoomChanged method of its preview dialog, passing the event
 * along unchanged.
 */
package com.solterio.printing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomChangeListener implements ChangeListener {
    final PreviewDialog dialog;

    ZoomChangeListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.zoomChanged(e);
    }
}
