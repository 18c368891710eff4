package com.solterio.util;

import java.beans.PropertyChangeListener;

/**
 * Interface to listen for things happening with a property map.
 */
public interface PropertyObservable
{
	/**
	 * Per the overload below, a listener added this way hears events from all threads.
	 */
	void addPropertyListener(PropertyChangeListener pl);

	/**
	 * Adds a propertyListener that is applied for this thread only if <code>isThreadLocal</code> is true.
	 * The normal non-local listeners are always listening on all threads.
	 *
	 * @param pl           The listener to register.
	 * @param isThreadLocal  true if we should only listen to events in the current calling thread.
	 */
	void addPropertyListener(PropertyChangeListener pl, boolean isThreadLocal);

	void removePropertyListener(PropertyChangeListener pl);

	/**
	 * Sets if we should ignore all property change events in the main thread.
	 *
	 * @param ignoreAllPropertyEventsMainThread If we should ignore all property change events from the current caller thread.
	 * @return <code>true</code> if the ignoreAllPropertyEventsMainThread value is changed (i.e. the
	 *         event listeners value is different from the current main listening status).
	 */
	boolean setIgnorePropertyEvents(boolean ignoreAllPropertyEventsMainThread);


	/**
	 * Returns <code>true</code> if we are ignoring all property change events in the current thread or <code>false</code>
	 * if all notifications are sent.
	 *
	 * @return <code>true</code> if we are ignoring all property change events.
	 */
	boolean isIgnorePropertyEvents();
}
