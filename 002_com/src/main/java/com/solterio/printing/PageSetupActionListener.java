/*
 * Forwards each action event to the pageSetup method of the preview dialog given to its
 * constructor, doing nothing else.
 */
package com.solterio.printing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageSetupActionListener implements ActionListener {
    final PreviewDialog dialog;

    PageSetupActionListener(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.pageSetup(e);
    }
}
