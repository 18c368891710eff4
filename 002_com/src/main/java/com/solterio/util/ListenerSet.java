package com.solterio.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A set of listeners of one type. Listeners can be held weakly, so the set does not keep them
 * alive. {@link #fireEvent(EventObject)} calls the listener type's single event method on every
 * listener.
 */
public final class ListenerSet
{
	private final Class listenerClass;

	/** Each entry is the listener itself or a {@link WeakReference} to it, in the order added. */
	private final ArrayList listeners = new ArrayList(2);

	/** The threads whose events are not fired. Null until a thread first asks to be ignored. */
	private HashSet ignoringThreads = null;

	/**
	 * @param listenerClass The listener interface, e.g. <code>ChangeListener.class</code>. It should
	 * declare one method that takes the event.
	 */
	public ListenerSet(Class listenerClass)
	{
		this.listenerClass = listenerClass;
	}

	/**
	 * Adds a listener if it is not already in the set.
	 *
	 * @param listener The listener, of the listener class.
	 * @param weak If true the listener is only weakly referenced and is dropped once it is garbage
	 * collected.
	 */
	public synchronized void add(EventListener listener, boolean weak)
	{
		if (indexOf(listener) == -1)
			listeners.add(weak ? new WeakReference(listener) : listener);
	}

	public synchronized void remove(EventListener listener)
	{
		int ix = indexOf(listener);
		if (ix != -1)
			listeners.remove(ix);
	}

	/**
	 * Calls the listener type's event method with <code>event</code> on each listener, in the order
	 * they were added.
	 */
	public void fireEvent(EventObject event)
	{
		Object[] ls = getListeners();
		if (ls.length == 0 || isIgnoreEvents())
			return;

		Method m = getEventMethod(event);
		for (int i = 0; i < ls.length; i++) {
			try {
				m.invoke(ls[i], new Object[] {event});
			} catch (InvocationTargetException ex) {
				Throwable t = ex.getCause();
				if (t instanceof RuntimeException)
					throw (RuntimeException) t;
				if (t instanceof Error)
					throw (Error) t;
				throw new IllegalStateException(t);
			} catch (IllegalAccessException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	private Method getEventMethod(EventObject event)
	{
		Method[] ms = listenerClass.getMethods();
		for (int i = 0; i < ms.length; i++) {
			Class[] params = ms[i].getParameterTypes();
			if (params.length == 1 && params[0].isInstance(event))
				return ms[i];
		}
		throw new IllegalArgumentException(listenerClass.getName() + " has no method for " + event.getClass().getName());
	}

	/** Returns the live listeners and drops the collected weak ones. */
	private synchronized Object[] getListeners()
	{
		ArrayList live = new ArrayList(listeners.size());
		for (int i = listeners.size() - 1; i >= 0; i--) {
			Object l = listeners.get(i);
			if (l instanceof WeakReference) {
				l = ((WeakReference) l).get();
				if (l == null) {
					listeners.remove(i);
					continue;
				}
			}
			live.add(0, l);
		}
		return live.toArray();
	}

	/**
	 * @param ignore true to fire no events from the calling thread, false to fire them again.
	 * @return true if the state of the calling thread changed.
	 */
	public synchronized boolean setIgnoreEvents(boolean ignore)
	{
		if (ignoringThreads == null)
			ignoringThreads = new HashSet(2);
		Thread t = Thread.currentThread();
		return ignore ? ignoringThreads.add(t) : ignoringThreads.remove(t);
	}

	/** @return true if events fired from the calling thread are ignored. */
	public synchronized boolean isIgnoreEvents()
	{
		return ignoringThreads != null && ignoringThreads.contains(Thread.currentThread());
	}

	public synchronized int size()
	{
		return listeners.size();
	}

	/** Iterates over a copy of the live listeners, in the order they were added. */
	public Iterator iterator()
	{
		return Arrays.asList(getListeners()).iterator();
	}

	private int indexOf(Object listener)
	{
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.get(i);
			if (l instanceof WeakReference)
				l = ((WeakReference) l).get();
			if (l == listener)
				return i;
		}
		return -1;
	}
}
