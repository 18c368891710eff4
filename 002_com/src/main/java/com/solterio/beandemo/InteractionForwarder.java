/*
 * Passes each interaction event to AppFrame.handleInteraction, together with the frame given at
 * construction.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;

class InteractionForwarder implements InteractionListener {

	final AppFrame frame;

	InteractionForwarder(AppFrame frame) {
		this.frame = frame;
	}

	public void interactionOccured(InteractionEvent e) {
		AppFrame.handleInteraction(frame, e);
	}
}
