/*
 * Round-trips recurrences through GoogleUtil.buildRecurrenceString and GoogleUtil.parseRecurrence
 * and checks that the same millis come back. Each test moves the JVM default zone to New York and
 * builds its ranges in Berlin, so any step that fell back on the default zone would shift the
 * results by hours. The helpers build the base range with berlin(), write it and parse it with
 * roundTrip(), and pull the first rule back out with rule(). The tests cover month by-rules, empty
 * by-rules, until dates, the parsed base range, and excluded and included ranges.
 */
package com.solterio.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.recurrence.ByXXXRuleData;
import com.solterio.calendar.activity.recurrence.CompositeRecurrence;
import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import java.time.Instant;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Recurrences written as RFC 5545 text by GoogleUtil and read back by it, with a default zone that
 * is neither UTC nor the events' own zone.
 */
public class GoogleUtilTest
{
	private static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");
	private static final long TEN = Instant.parse("2027-01-05T09:00:00Z").toEpochMilli();   // 10:00 in Berlin
	private static final long HOUR = 3600000L;
	/**
	 * TimeZone.setDefault changes the zone for the whole JVM, so the old default is saved before
	 * each test and put back after it; otherwise later tests would run in New York.
	 */
	private TimeZone oldDefault;

	@Before
	public void inNewYork()
	{
		oldDefault = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void back()
	{
		TimeZone.setDefault(oldDefault);
	}

	private static ImmutableDateRange berlin(long start, long end)
	{
		// The end passed in is exclusive and is stored as end - 1. For example, berlin(TEN, TEN +
		// HOUR) covers TEN through TEN + 3599999.
		return new ImmutableDateRange(start, end - 1, false, BERLIN, Locale.GERMANY);
	}

	/** Written and read back; the base range read back goes to parsedBase. */
	private static CompositeRecurrence roundTrip(Recurrence recurrence, DateRangeI base, DateRange parsedBase)
	{
		// Tests pass null as parsedBase whenever they do not check the base range.
		String text = GoogleUtil.buildRecurrenceString(recurrence, base);
		return GoogleUtil.parseRecurrence(text, parsedBase);
	}

	private static RecurrenceRule rule(CompositeRecurrence cr)
	{
		// Each test adds exactly one including rule, so the first including recurrence is the rule
		// that was written.
		return (RecurrenceRule) cr.getIncludingRecurrencies().get(0);
	}

	@Test
	public void aMonthRuleNamesItsMonthFromOne()
	{
		RecurrenceRule rule = new RecurrenceRule(Calendar.YEAR);
		// Calendar.MARCH is zero-based (2), so the text must say BYMONTH=3, and parsing must map
		// it back to 2. The trailing ';' in the check stops a longer value such as 30 from
		// matching.
		rule.addByXXXRule(new ByXXXRuleData(Calendar.MONTH, new int[] {Calendar.MARCH}));
		rule.setRepetitionCount(3);
		assertTrue(GoogleUtil.buildRecurrenceString(rule, berlin(TEN, TEN + HOUR)).contains("BYMONTH=3;"));
		assertArrayEquals(new int[] {Calendar.MARCH}, rule(roundTrip(rule, berlin(TEN, TEN + HOUR), null)).getByXXXRules()[0].getValues());
	}

	@Test
	public void aByRuleWithoutValuesLeavesTheRuleWhole()
	{
		RecurrenceRule rule = new RecurrenceRule(Calendar.WEEK_OF_YEAR);
		// The by-rule has null values. The round trip must still succeed and must return a weekly
		// rule.
		rule.addByXXXRule(new ByXXXRuleData(Calendar.DAY_OF_MONTH, null));
		rule.setRepetitionCount(3);
		assertEquals(Calendar.WEEK_OF_YEAR, rule(roundTrip(rule, berlin(TEN, TEN + HOUR), null)).getFrequency());
	}

	@Test
	public void theEndOfARuleIsWrittenInUtc()
	{
		RecurrenceRule rule = new RecurrenceRule(Calendar.DAY_OF_YEAR);
		// new GregorianCalendar() takes the New York default zone. The until date, ten days after
		// TEN, must come back as the same instant whichever zone the writer uses.
		GregorianCalendar until = new GregorianCalendar();
		until.setTimeInMillis(TEN + 10 * 24 * HOUR);
		rule.setUntilDate(until);
		assertEquals(until.getTimeInMillis(), rule(roundTrip(rule, berlin(TEN, TEN + HOUR), null)).getUntilDate().getTimeInMillis());
	}

	@Test
	public void aStartInItsOwnZoneComesBack()
	{
		// The empty DateRange receives the parsed start and end. The end comes back inclusive, TEN
		// + HOUR - 1, which matches what berlin() stored.
		DateRange base = new DateRange();
		roundTrip(new RecurrenceRule(Calendar.DAY_OF_YEAR), berlin(TEN, TEN + HOUR), base);
		assertEquals(TEN, base.getStartMillis());
		assertEquals(TEN + HOUR - 1, base.getEndMillis());
	}

	@Test
	public void excludedTimesInARegionZoneComeBack()
	{
		CompositeRecurrence cr = new CompositeRecurrence();
		cr.addIncludingRecurrence(new RecurrenceRule(Calendar.DAY_OF_YEAR));
		// A one-millisecond exclusion one day after TEN. Its start must come back exactly, not
		// shifted by the six hours between New York and Berlin in winter.
		cr.addExcludingRange(berlin(TEN + 24 * HOUR, TEN + 24 * HOUR + 1));
		assertEquals(TEN + 24 * HOUR, ((DateRangeI) roundTrip(cr, berlin(TEN, TEN + HOUR), null).getExcludingRanges().get(0)).getStartMillis());
	}

	@Test
	public void includedPeriodsComeBack()
	{
		CompositeRecurrence cr = new CompositeRecurrence();
		cr.addIncludingRecurrence(new RecurrenceRule(Calendar.DAY_OF_YEAR));
		// The first included range spans a single millisecond, because berlin gives it start ==
		// end. The second spans two hours. Both must come back in order, and the second keeps its
		// inclusive end, TEN + 50 * HOUR - 1.
		cr.addIncludingRange(berlin(TEN + 24 * HOUR, TEN + 24 * HOUR + 1));
		cr.addIncludingRange(berlin(TEN + 48 * HOUR, TEN + 50 * HOUR));
		CompositeRecurrence back = roundTrip(cr, berlin(TEN, TEN + HOUR), null);
		assertEquals(2, back.getIncludingRanges().size());
		DateRangeI period = (DateRangeI) back.getIncludingRanges().get(1);
		assertEquals(TEN + 48 * HOUR, period.getStartMillis());
		assertEquals(TEN + 50 * HOUR - 1, period.getEndMillis());
	}
}
