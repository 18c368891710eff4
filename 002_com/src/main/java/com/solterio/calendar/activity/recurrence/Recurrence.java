package com.solterio.calendar.activity.recurrence;

import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import java.io.Serializable;
import java.util.List;

/**
 * Tells when a date range (for instance the base range of an activity) recurs.
 */
public interface Recurrence extends Serializable
{
	/**
	 * @param baseRange the range that recurs. Each recurrence has its length.
	 * @param withinRange only the recurrences that overlap it are returned. <code>null</code> for
	 * all, which a rule without an end can not give.
	 * @return the recurrences as <code>ImmutableDateRange</code>s, in time order.
	 */
	List getRecurrences(ImmutableDateRange baseRange, DateRangeI withinRange);

	/**
	 * @param baseRange the range that recurs.
	 * @param withinRange only the recurrences that overlap it count, or <code>null</code> for all.
	 * @return the end millis of the last recurrence, <code>null</code> if it recurs for ever.
	 */
	Long getLastRecurrenceMillis(ImmutableDateRange baseRange, DateRangeI withinRange);
}
