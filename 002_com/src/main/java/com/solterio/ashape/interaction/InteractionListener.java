package com.solterio.ashape.interaction;

import java.util.EventListener;

/**
 * Told of the events interactions fire.
 */
public interface InteractionListener extends EventListener
{
	void interactionOccured(InteractionEvent e);
}
