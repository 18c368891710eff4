/*
 * Forwards each action event it receives, unchanged, to the close method of the preview dialog
 * given at construction.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
    final PreviewDialog dialog;

    CloseActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.close(e);
    }
}
