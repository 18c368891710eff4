package com.solterio.ashape.interaction;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;

import java.awt.event.InputEvent;
import java.beans.PropertyChangeListener;

/**
 * Turns input on an interacted object into the commands of interactions, which it hands to its
 * broker. It provides the properties the interactions' expressions read and holds the attribute
 * overrides the commands set.
 */
public interface Interactor extends PropertyProvider
{
	InteractionBroker getInteractionBroker();

	/**
	 * @return the object interacted with, e.g. a grid row.
	 */
	Object getInteracted();

	void processEvent(InputEvent e);

	/**
	 * @param l told when an override changes; held weakly.
	 */
	void addOverrideListener(PropertyChangeListener l);

	void addOverrideListener(PropertyChangeListener l, boolean weak);

	/**
	 * @return the override of the attribute for the shape, or <code>value</code> if there is none.
	 */
	Object getOverride(AShape shape, PropertyKey key, Object value);
}
