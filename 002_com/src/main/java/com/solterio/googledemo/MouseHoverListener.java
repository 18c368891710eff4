/*
 * Passes the mouse entering and leaving events to the frame's add-button handlers, so MainFrame
 * decides how to react to hovering.
 */
package com.solterio.googledemo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHoverListener extends MouseAdapter {
    MouseHoverListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
    public void mouseEntered(MouseEvent e) {
        frame.onAddButtonMouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        frame.onAddButtonMouseExited(e);
    }
}
