/*
 * Tests which occurrences RecurrenceRule.getRecurrences selects within a range, and what
 * getLastRecurrenceMillis reports. The rules tried are weekly by day with an interval, and monthly
 * on a relative day with a count. Ranges are parsed from compact strings in UTC with a US locale,
 * and assertStarts compares only start times, in order.
 */
package com.solterio.calendar.activity.recurrence;

import static org.junit.Assert.assertEquals;

import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Which times a recurrence rule selects within a range.
 */
public class RecurrenceRuleTest
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * A fixed zone and locale keep day-of-week and week boundaries independent of the machine
     * running the tests.
     */
    private static ImmutableDateRange range(String s)
    {
        return new DateRange(s, UTC, Locale.US).getImmutable();
    }

    /**
     * The count is checked first, then each start, with the expected string as the message so a
     * failure names the date.
     */
    private static void assertStarts(String[] expected, List recurrences)
    {
        assertEquals(expected.length, recurrences.size());
        for(int i = 0; i < expected.length; i++)
            assertEquals(expected[i], range(expected[i]).getStartMillis(), ((ImmutableDateRange)recurrences.get(i)).getStartMillis());
    }

    @Test
    public void weeklyByDaySelectsItsDaysInTheRange()
    {
        // The decorators demo's rule: weekly on Wednesday and Friday, from Monday 29 Jan 18:00-22:00.
        RecurrenceRule rule = new RecurrenceRule(Calendar.WEEK_OF_YEAR, 1);
        rule.addByXXXRule(new ByXXXRuleData(Calendar.DAY_OF_WEEK, new int[] {Calendar.WEDNESDAY, Calendar.FRIDAY}));
        ImmutableDateRange base = range("20070129T180000000-20070129T220000000");

        // The Monday base itself is not among the results; only the Wednesday and Friday of that
        // week are.
        List week = rule.getRecurrences(base, range("20070129T000000000-20070204T235959999"));
        assertStarts(new String[] {"20070131T180000000", "20070202T180000000"}, week);
        // Each occurrence keeps the base's length: 18:00 to 22:00 is 4 hours.
        assertEquals(4 * 3600000L, ((ImmutableDateRange)week.get(0)).getEndMillis() - ((ImmutableDateRange)week.get(0)).getStartMillis());

        // Every other week, within a range that starts later and cuts Friday 16 Feb.
        rule.setInterval(2);
        // With interval 2, the rule recurs in the weeks of 29 Jan and 12 Feb. The 30 Jan start
        // still admits 31 Jan, and Friday 16 Feb at 18:00 lies after the 12:00 end, so it is cut.
        assertStarts(new String[] {"20070131T180000000", "20070202T180000000", "20070214T180000000"},
                rule.getRecurrences(base, range("20070130T000000000-20070216T120000000")));
    }

    @Test
    public void relativeDaysCountAndLastRecurrence()
    {
        // Monthly on the last Friday, three times: 26 Jan, 23 Feb, 30 Mar 2007.
        RecurrenceRule rule = new RecurrenceRule(Calendar.MONTH);
        // The -1 beside Friday selects the last Friday of each month.
        rule.addByXXXRule(new ByXXXRuleData(Calendar.DAY_OF_WEEK, new int[] {Calendar.FRIDAY}, new int[] {-1}));
        rule.setRepetitionCount(Integer.valueOf(3));
        ImmutableDateRange base = range("20070101T090000000-20070101T100000000");

        assertStarts(new String[] {"20070126T090000000", "20070223T090000000", "20070330T090000000"}, rule.getRecurrences(base, null));
        // The last recurrence is reported as the end of the third occurrence, 10:00 on 30 Mar, not
        // its 09:00 start.
        assertEquals(Long.valueOf(range("20070330T100000000").getStartMillis()), rule.getLastRecurrenceMillis(base, null));

        // Without COUNT or UNTIL it recurs for ever.
        rule.setRepetitionCount(null);
        assertEquals(null, rule.getLastRecurrenceMillis(base, null));
    }
}
