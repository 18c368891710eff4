package com.solterio.ashape.interaction;

import java.util.EventListener;

/**
 * Told of the mouse events over the hit areas of a shape tree.
 */
public abstract class MouseInteractionListener implements EventListener
{
	public abstract void mouseInteracted(MouseInteractionEvent e);
}
