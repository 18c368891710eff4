/*
 * Passes each mouse interaction event to AppFrame.handleMouseInteraction, together with the frame
 * given at construction.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.MouseInteractionEvent;
import com.solterio.ashape.interaction.MouseInteractionListener;

class MouseInteractionForwarder extends MouseInteractionListener {

	final AppFrame frame;

	MouseInteractionForwarder(AppFrame frame) {
		this.frame = frame;
	}

	public void mouseInteracted(MouseInteractionEvent e) {
		AppFrame.handleMouseInteraction(frame, e);
	}
}
