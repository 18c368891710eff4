/*
 * Logs clicks by printing the interacted object as the clicked category id, for each interaction
 * whose interactor is a MouseKeyInteractor; the frame is kept but not used.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.MouseKeyInteractor;

class CategoryClickLogger implements InteractionListener {

	final AppFrame frame;

	CategoryClickLogger(AppFrame frame) {
		this.frame = frame;
	}

	/**
	 * Only interactions whose interactor is a MouseKeyInteractor are printed, to standard output.
	 */
	public void interactionOccured(InteractionEvent e) {
		Object actor = e.getInteractor();
		if (actor instanceof MouseKeyInteractor) {
			System.out.println("Clicked category id: " + ((MouseKeyInteractor) actor).getInteracted());
		}
	}
}
