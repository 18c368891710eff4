/*
 * Shows a one-item popup menu over the frame's label panel when a labelClicked interaction comes
 * from a popup-trigger mouse event.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class PopupLabelListener implements InteractionListener {

    final AppFrame frame;

    PopupLabelListener(AppFrame frame) {
	this.frame = frame;
    }

    public void interactionOccured(InteractionEvent e) {
	if (!"labelClicked".equals(e.getCommand().getValue()))
	    return;

	// The cast requires every labelClicked event to come from a mouse event, whose coordinates
	// then place the menu within labelPanel.
	MouseEvent sourceEvent = (MouseEvent) e.getSourceEvent();
	if (sourceEvent.isPopupTrigger()) {
	    JPopupMenu menu = new JPopupMenu();
	    menu.add(new JMenuItem("This is a popup"));
	    menu.show(frame.labelPanel, sourceEvent.getX(), sourceEvent.getY());
	}
    }
}
