/*
 * Sends each action event on to the help method of the preview dialog supplied at construction.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {
    final PreviewDialog dialog;

    HelpActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.help(e);
    }
}
