package com.solterio.ashape.interaction;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;

import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * Base of the interactors: holds the properties and the overrides, and tells the override
 * listeners of override changes.
 */
public abstract class AbstractInteractor implements Interactor
{
	/**
	 * The trigger of interactions that are run once, when they are added.
	 */
	public static final PropertyKey TRIGGER_ONCE = PropertyKey.getKey("TriggerOnce");

	private final IdentityHashMap properties = new IdentityHashMap(8);

	/** Target -> (PropertyKey -> value). */
	private final IdentityHashMap overrides = new IdentityHashMap(4);

	private final ListenerSet overrideListeners = new ListenerSet(PropertyChangeListener.class);

	protected AbstractInteractor()
	{
	}

	public abstract void addInteraction(Interaction anInteraction);

	public void addInteractions(Collection interactions)
	{
		for (Iterator it = interactions.iterator(); it.hasNext();)
			addInteraction((Interaction)it.next());
	}

	public void processEvent(InputEvent e)
	{
	}

	public Object getProperty(PropertyKey key)
	{
		return properties.get(key);
	}

	public boolean containsProperty(PropertyKey key)
	{
		return properties.containsKey(key);
	}

	protected void setProperty(PropertyKey key, Object value)
	{
		properties.put(key, value);
	}

	public void addOverrideListener(PropertyChangeListener l)
	{
		addOverrideListener(l, true);
	}

	public void addOverrideListener(PropertyChangeListener l, boolean weak)
	{
		overrideListeners.add(l, weak);
	}

	public Object getOverride(AShape shape, PropertyKey key, Object value)
	{
		IdentityHashMap m = (IdentityHashMap)overrides.get(shape);
		return m != null && m.containsKey(key) ? m.get(key) : value;
	}

	/**
	 * Sets an override; the listeners are told if it changes.
	 */
	public void addOverride(Object target, PropertyKey key, Object value)
	{
		IdentityHashMap m = (IdentityHashMap)overrides.get(target);
		if (m == null) {
			m = new IdentityHashMap(4);
			overrides.put(target, m);
		}
		boolean had = m.containsKey(key);
		Object old = m.put(key, value);
		if (!had || !MigUtil.equals(old, value))
			overrideListeners.fireEvent(new PropertyChangeEvent(this, key.getName(), old, value));
	}

	/**
	 * Removes an override; the listeners are told if there was one.
	 */
	public void removeOverride(Object target, PropertyKey key)
	{
		IdentityHashMap m = (IdentityHashMap)overrides.get(target);
		if (m != null && m.containsKey(key)) {
			Object old = m.remove(key);
			overrideListeners.fireEvent(new PropertyChangeEvent(this, key.getName(), old, null));
		}
	}
}
