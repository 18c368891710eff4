/*
 * Reacts to every change event by calling jumpToPage on the preview dialog it holds, passing the
 * event through unchanged.
 */
package com.solterio.printing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PageChangeListener implements ChangeListener {
    final PreviewDialog dialog;

    PageChangeListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.jumpToPage(e);
    }
}
