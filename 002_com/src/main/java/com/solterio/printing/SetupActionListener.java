/*
 * Hands each action event to the setup method of the preview dialog passed in when it was created.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetupActionListener implements ActionListener {
    final PreviewDialog dialog;

    SetupActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setup(e);
    }
}
