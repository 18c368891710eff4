/*
 * Checks how DefaultActivity uses a CompositeRecurrence. The first test looks at the occurrences a
 * three-count daily rule produces with one excluded day and one extra point. It also checks that
 * the affected date range property grows to the end of the last occurrence, and to Long.MAX_VALUE
 * once an endless rule joins. The second test covers adjusting: changes made while adjusting
 * either end as one change or are rolled back.
 */
package com.solterio.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.recurrence.CompositeRecurrence;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

public class ActivityRecurrenceTest
{
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	/**
	 * One day is 86,400,000 ms; the L suffix makes the arithmetic long, so multiples added to
	 * D1_10 never overflow.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/** 2007-01-15 10:00 UTC. */
	private static final long D1_10 = 1168855200000L;

	private static ImmutableDateRange at(long start, long end)
	{
		// All ranges are in UTC, so adding whole days never meets a daylight saving shift.
		return new ImmutableDateRange(start, end, false, UTC, null);
	}

	@Test
	public void affectedRangeRunsToTheLastRecurrenceOfTheComposite()
	{
		// As GoogleUtil parses "RRULE:FREQ=DAILY;COUNT=3", "EXDATE:<3rd day 10:00>", "RDATE:<5th day 10:00>".
		RecurrenceRule daily = new RecurrenceRule(Calendar.DAY_OF_YEAR);
		daily.setRepetitionCount(Integer.valueOf(3));
		CompositeRecurrence cr = new CompositeRecurrence();
		cr.setIncludeBaseDateRange(true);
		cr.addIncludingRecurrence(daily);
		// The excluded range is the rule's third occurrence, two days after the base start.
		cr.addExcludingRange(new DateRange(D1_10 + 2 * DAY, UTC, null));
		cr.addIncludingRange(at(D1_10 + 4 * DAY, D1_10 + 4 * DAY));

		DefaultActivity act = new DefaultActivity(at(D1_10, D1_10 + 3600000L), "r");
		act.setRecurrence(cr);
		assertTrue(act.isRecurrent());
		List recs = cr.getRecurrences(act.getBaseDateRange(), null);
		// Trace: the rule gives days 0, 1 and 2; day 2 is excluded; the extra point on day 4 is
		// added; that makes three occurrences.
		assertEquals(3, recs.size());
		assertEquals(D1_10 + DAY, ((ImmutableDateRange) recs.get(1)).getStartMillis());
		// The RDATE point recurs with the length of the base range.
		assertEquals(at(D1_10 + 4 * DAY, D1_10 + 4 * DAY + 3600000L), recs.get(2));
		// The affected range runs from the base start to the end of the last occurrence, day 4
		// plus one hour.
		assertEquals(at(D1_10, D1_10 + 4 * DAY + 3600000L), act.getProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE));

		// A rule without an end makes the activity affect all time after its start.
		cr.addIncludingRecurrence(new RecurrenceRule(Calendar.WEEK_OF_YEAR));
		act.setRecurrence(cr);
		assertEquals(Long.MAX_VALUE, ((ImmutableDateRange) act.getProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE)).getEndMillis());
	}

	@Test
	public void adjustingEndsAsOneChangeOrRollsBack()
	{
		DefaultActivity act = new DefaultActivity(at(D1_10, D1_10 + 1000L), "adj");
		// The first start returns true; a second start for the same property returns false while
		// adjusting is already under way.
		assertTrue(act.startAdjusting(AbstractActivity.PROP_SUMMARY));
		assertFalse(act.startAdjusting(AbstractActivity.PROP_SUMMARY));
		act.setSummary("a");
		act.setSummary("ab");
		assertEquals(null, act.endAdjusting(AbstractActivity.PROP_SUMMARY));
		assertFalse(act.isAdjusting(AbstractActivity.PROP_SUMMARY));

		act.startAdjusting(AbstractActivity.PROP_SUMMARY);
		act.setSummary("abc");
		// Rollback restores "ab", the value held when this adjusting began, not the value before
		// the first adjust.
		act.rollbackAdjusting(AbstractActivity.PROP_SUMMARY);
		assertEquals("ab", act.getSummary());
		assertFalse(act.isAdjusting(AbstractActivity.PROP_SUMMARY));
	}
}
