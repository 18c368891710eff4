/*
 * Sends each action event straight to the save method of the preview dialog it was built with.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {
    final PreviewDialog dialog;

    SaveActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.save(e);
    }
}
