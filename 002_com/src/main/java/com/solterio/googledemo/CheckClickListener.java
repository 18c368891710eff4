/*
 * Rebuilds the activity views of the main date area when the checkClicked command arrives with the
 * left mouse button.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;

import java.awt.event.MouseEvent;

class CheckClickListener implements InteractionListener {
    CheckClickListener(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
	public void interactionOccured(InteractionEvent e) {
        if ("checkClicked".equals(e.getCommand().getValue())) {
            if (((MouseEvent) e.getSourceEvent()).getButton() == MouseEvent.BUTTON1) {
                // All views are recreated at once rather than updated individually.
                frame.mainDateArea.getDateArea().recreateActivityViews();
            }
        }
    }
}
