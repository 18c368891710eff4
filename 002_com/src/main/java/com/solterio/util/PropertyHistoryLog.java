package com.solterio.util;

import com.solterio.util.filter.Filter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Singleton class that collects property history entries.
 * <p/>
 * <b>Implementation note:</b> This class uses a LinkedList internally so indexed reads are expensive.
 */
public class PropertyHistoryLog
{
	private static PropertyHistoryLog instance = null;

	/** Will track the latest {@link #maxHistory} entries in total. */
	public static final int SIZE_PER_JVM = 1300;

	/** Will track the latest {@link #maxHistory} entries per consumer. The maximum to keep around at any moment will be
	 * {@link #maxHistory} multiplied with the number of consumers being tracked. */
	public static final int SIZE_PER_CONSUMER = 1301;


	/** Will track the latest {@link #maxHistory} entries per property key. The maximum to keep around at any moment will be
	 * {@link #maxHistory} multiplied with the number of property keys being tracked. */
	public static final int SIZE_PER_PROPERTY_KEY = 1302;


	/** Number of entries to track. */
	private int maxHistory = 4;

	/** The mode to track the history by. Is one of:
	 * {@link #SIZE_PER_JVM}, {@link #SIZE_PER_CONSUMER} and {@link #SIZE_PER_PROPERTY_KEY}. */
	private int historyMode = SIZE_PER_PROPERTY_KEY;

	/** The filter approving the history entries to add to the log. */
	private Filter filter = null;


	/**
	 * Ordered newest first. Changes in add are done while holding this list's lock.
	 */
	private final LinkedList history = new LinkedList();


	/**
	 * Created lazily. The method is synchronized so only one instance is ever made.
	 */
	public static final synchronized PropertyHistoryLog getInstance()
	{
		if (instance == null)
			instance = new PropertyHistoryLog();
		return instance;
	}

	private PropertyHistoryLog()
	{
		// Singleton.
	}


	public void add(HistoryEntry he)
	{
		synchronized (history) {
			// IF we have a filter and the entry is not accepted by it THEN return.
			if (filter != null && filter.accept(he) == false)
				return;

			// IF the history is empty OR the new entry is not older than the first entry
			// THEN add the new entry first in the history
			if (history.size() == 0 || ((Comparable) history.getFirst()).compareTo(he) <= 0)
				history.addFirst(he);
			// ELSE Add the new entry so the history stays ordered newest first.
			else {
				ListIterator iterator = history.listIterator();

				while (iterator.hasNext()) {
					HistoryEntry thisHe = (HistoryEntry) iterator.next();
					// A positive result means he is newer than thisHe, so it is inserted just
					// before thisHe.
					if (he.compareTo(thisHe) > 0) {
						// Active history before passed in one -> add to previous
						iterator.previous();
						iterator.add(he);
						break;
					} else if (iterator.hasNext() == false) {
						// add at the end
						iterator.add(he);
					}
				}
			}

			// Only the new entry's consumer or key is trimmed, depending on the mode.
			trimHistory(he.getConsumer(), he.getKey());
		}
	}

	/**
	 * The number of entries to track per tracking mode.
	 *
	 * @param maxHistorySize The number of entries to track per tracking mode. <br/>Default is 4.
	 * @param newMode The mode to track the history by. Must be one of {@link #SIZE_PER_JVM}, {@link #SIZE_PER_CONSUMER}
	 *         and {@link #SIZE_PER_PROPERTY_KEY}.
	 * @throws IllegalArgumentException if the mode is invalid.
	 */
	public void setMaxHistorySize(int maxHistorySize, int newMode)
	{
		// The three modes are consecutive (1300 to 1302), so a range check is enough. A new mode
		// must keep them contiguous.
		if (newMode < SIZE_PER_JVM || newMode > SIZE_PER_PROPERTY_KEY)
			throw new IllegalArgumentException("Unknown mode: " + newMode);
		this.maxHistory = maxHistorySize;
		this.historyMode = newMode;
		trimHistory(null, null);
	}

	private void trimHistory(PropertyConsumer pc, PropertyKey pk)
	{
		if (historyMode == SIZE_PER_JVM) {
			// Slightly optimized code that just removes the oldest entries at the end of the list
			while (history.size() > maxHistory)
				history.removeLast();
		} else {
			int idx = 0;
			for (Iterator it = history.iterator(); it.hasNext();) {
				HistoryEntry he = (HistoryEntry) it.next();
				// The list runs newest first, so the first maxHistory matches are kept and older
				// ones are removed. The match uses ==.
				if ((historyMode == SIZE_PER_CONSUMER ? he.getConsumer() == pc : he.getKey() == pk)) {
					if (++idx > maxHistory)
						it.remove();
				}
			}
		}
	}
}
