package com.solterio.util;

/**
 * Ordered by timestamp, then by sequence.
 */
class HistoryEntry implements Comparable
{
	private static long counter = 0L;
	private static int creationCount = 0;

	private PropertyConsumer consumer; // The consumer that added the property
	private PropertyKey key;
	private long timestamp;
	private int sequence;

	/**
	 * Returns the key of the property that was added.
	 *
	 * @return the key of the property that was added.
	 */
	final PropertyKey getKey()
	{
		return key;
	}

	/**
	 * Returns the PropertyConsumer that consumed the property this entry describes.
	 *
	 * @return the PropertyConsumer that consumed the property this entry describes.
	 */
	final PropertyConsumer getConsumer()
	{
		return consumer;
	}

	@Override
	public int compareTo(Object entry)
	{
		HistoryEntry he = (HistoryEntry) entry;

		// Later timestamps compare greater. When timestamps tie, a higher sequence compares
		// greater: sequences 5 versus 3 give 5 - 3 = 2.
		return he.timestamp != timestamp ?
				(timestamp < he.timestamp ? -1 : 1) :
				(sequence - he.sequence);
	}
}
