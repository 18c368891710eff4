package com.solterio.calendar.activity.recurrence;

import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * A recurrence made of parts, as the recurrence of an event in RFC 2445: the base range itself if
 * included, the recurrences of the including recurrences (RRULE) and the including ranges (RDATE),
 * less those that start in an excluding range (EXDATE) or where an excluding recurrence (EXRULE)
 * starts. Two recurrences with the same start are one. An including range that spans no time
 * recurs with the length of the base range.
 */
public class CompositeRecurrence implements Recurrence
{
	private boolean includeBaseDateRange = false;
	private final ArrayList includingRecurrencies = new ArrayList(2);
	private final ArrayList excludingRecurrencies = new ArrayList(2);
	private final ArrayList includingRanges = new ArrayList(2);
	private final ArrayList excludingRanges = new ArrayList(2);

	static {
		// The parts have no bean setters, so they are written as the calls that add them.
		IOUtil.setDelegate(CompositeRecurrence.class, new DefaultPersistenceDelegate() {
			protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
			{
				CompositeRecurrence cr = (CompositeRecurrence) oldInstance;
				out.writeStatement(new Statement(oldInstance, "setIncludeBaseDateRange", new Object[]{Boolean.valueOf(cr.includeBaseDateRange)}));
				String[] adders = {"addIncludingRecurrence", "addExcludingRecurrence", "addIncludingRange", "addExcludingRange"};
				List[] parts = {cr.includingRecurrencies, cr.excludingRecurrencies, cr.includingRanges, cr.excludingRanges};
				for (int i = 0; i < adders.length; i++) {
					for (Iterator it = parts[i].iterator(); it.hasNext();)
						out.writeStatement(new Statement(oldInstance, adders[i], new Object[]{it.next()}));
				}
			}
		});
	}

	public CompositeRecurrence()
	{
	}

	public List getRecurrences(ImmutableDateRange baseRange, DateRangeI withinRange)
	{
		TreeMap byStart = new TreeMap();
		if (includeBaseDateRange)
			byStart.put(Long.valueOf(baseRange.getStartMillis()), baseRange);
		for (Iterator it = includingRecurrencies.iterator(); it.hasNext();) {
			for (Iterator rit = ((Recurrence) it.next()).getRecurrences(baseRange, withinRange).iterator(); rit.hasNext();) {
				ImmutableDateRange range = (ImmutableDateRange) rit.next();
				byStart.put(Long.valueOf(range.getStartMillis()), range);
			}
		}
		long duration = baseRange.getEndMillis() - baseRange.getStartMillis();
		for (Iterator it = includingRanges.iterator(); it.hasNext();) {
			ImmutableDateRange range = (ImmutableDateRange) it.next();
			if (!range.isSpanningTime())
				range = new ImmutableDateRange(range.getStartMillis(), range.getStartMillis() + duration, false, baseRange.getTimeZone(), baseRange.getLocale());
			byStart.put(Long.valueOf(range.getStartMillis()), range);
		}

		ArrayList result = new ArrayList(byStart.size());
		if (byStart.isEmpty())
			return result;

		// The starts of the excluding recurrences, read over the time the included ones span.
		long end = Long.MIN_VALUE;
		for (Iterator it = byStart.values().iterator(); it.hasNext();)
			end = Math.max(end, ((ImmutableDateRange) it.next()).getEndMillis());
		ImmutableDateRange span = new ImmutableDateRange(((Long) byStart.firstKey()).longValue(), end);
		HashSet excludedStarts = new HashSet();
		for (Iterator it = excludingRecurrencies.iterator(); it.hasNext();) {
			for (Iterator rit = ((Recurrence) it.next()).getRecurrences(baseRange, span).iterator(); rit.hasNext();)
				excludedStarts.add(Long.valueOf(((ImmutableDateRange) rit.next()).getStartMillis()));
		}

		for (Iterator it = byStart.values().iterator(); it.hasNext();) {
			ImmutableDateRange range = (ImmutableDateRange) it.next();
			if ((withinRange == null || withinRange.isOverlapping(range)) && !excludedStarts.contains(Long.valueOf(range.getStartMillis())) && !isInExcludingRange(range.getStartMillis()))
				result.add(range);
		}
		return result;
	}

	public Long getLastRecurrenceMillis(ImmutableDateRange baseRange, DateRangeI withinRange)
	{
		if (withinRange == null) {
			for (Iterator it = includingRecurrencies.iterator(); it.hasNext();) {
				if (((Recurrence) it.next()).getLastRecurrenceMillis(baseRange, null) == null)
					return null;
			}
		}
		List list = getRecurrences(baseRange, withinRange);
		if (list.isEmpty())
			return null;
		long end = Long.MIN_VALUE;
		for (Iterator it = list.iterator(); it.hasNext();)
			end = Math.max(end, ((ImmutableDateRange) it.next()).getEndMillis());
		return Long.valueOf(end);
	}

	private boolean isInExcludingRange(long millis)
	{
		for (Iterator it = excludingRanges.iterator(); it.hasNext();) {
			if (((DateRangeI) it.next()).isContaining(millis, false))
				return true;
		}
		return false;
	}

	// ------------------------------------------ Properties ------------------------------------------

	/**
	 * @param b true if the base range itself is a recurrence.
	 */
	public void setIncludeBaseDateRange(boolean b)
	{
		includeBaseDateRange = b;
	}

	public void addIncludingRecurrence(Recurrence recurrence)
	{
		includingRecurrencies.add(recurrence);
	}

	public void addExcludingRecurrence(Recurrence recurrence)
	{
		excludingRecurrencies.add(recurrence);
	}

	public void addIncludingRange(ImmutableDateRange range)
	{
		includingRanges.add(range);
	}

	public void addExcludingRange(DateRangeI range)
	{
		excludingRanges.add(range);
	}

	public List getIncludingRecurrencies()
	{
		return includingRecurrencies;
	}

	public List getExcludingRecurrencies()
	{
		return excludingRecurrencies;
	}

	public ArrayList getIncludingRanges()
	{
		return includingRanges;
	}

	public ArrayList getExcludingRanges()
	{
		return excludingRanges;
	}
}
