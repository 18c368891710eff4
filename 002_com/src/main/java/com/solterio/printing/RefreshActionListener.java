/*
 * Forwards every action event to the refresh method of the preview dialog supplied at
 * construction, doing nothing else.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final PreviewDialog dialog;

    RefreshActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.refresh(e);
    }
}
