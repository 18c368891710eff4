/*
 * Passes each action event directly to the print method of the preview dialog it was constructed
 * with.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintActionListener implements ActionListener {
    final PreviewDialog dialog;

    PrintActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.print(e);
    }
}
