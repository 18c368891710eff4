package com.solterio.util.dates;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static date helpers. A field is a <code>Calendar</code> field or a range type (40 era, 41 year,
 * 42 month, 43 week, 44 day, 45 hour, 46 minute, 47 second, 48 millisecond).
 */
public final class DateUtil {

    /** Calendar field for each range type 40..48. */
    private static final int[] TYPE_FIELDS = {Calendar.ERA, Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR,
            Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

    /** Fixed lengths of the types from hour on (index 45..48 - 45). */
    private static final long[] FIXED_MILLIS = {3600000L, 60000L, 1000L, 1L};

    private DateUtil() {
    }

    /**
     * @param timeZone The zone, or <code>null</code> for the default one.
     * @param locale The locale, or <code>null</code> for the default one.
     * @return A new calendar set to now.
     */
    public static Calendar createCalendar(TimeZone timeZone, Locale locale) {
        return new GregorianCalendar(timeZone != null ? timeZone : TimeZone.getDefault(), locale != null ? locale : Locale.getDefault());
    }

    /**
     * @return True if both calendars lie in the same unit of <code>field</code> (e.g. 44, the same
     * day), counted in the zone and locale of <code>cal1</code>.
     */
    public static boolean isInSame(Calendar cal1, Calendar cal2, int field) {
        Calendar c = (Calendar) cal1.clone();
        int type = toRangeType(field);
        return floor(c, cal1.getTimeInMillis(), type) == floor(c, cal2.getTimeInMillis(), type);
    }

    /**
     * Maps a calendar field to its range type; range types are returned as they are.
     */
    static int toRangeType(int field) {
        if (field >= 40 && field <= 48)
            return field;
        switch (field) {
            case Calendar.ERA: return 40;
            case Calendar.YEAR: return 41;
            case Calendar.MONTH: return 42;
            case Calendar.WEEK_OF_YEAR: case Calendar.WEEK_OF_MONTH: return 43;
            case Calendar.DAY_OF_MONTH: case Calendar.DAY_OF_YEAR: case Calendar.DAY_OF_WEEK: case Calendar.DAY_OF_WEEK_IN_MONTH: return 44;
            case Calendar.HOUR: case Calendar.HOUR_OF_DAY: return 45;
            case Calendar.MINUTE: return 46;
            case Calendar.SECOND: return 47;
            case Calendar.MILLISECOND: return 48;
        }
        throw new IllegalArgumentException("Not a range type or calendar field: " + field);
    }

    /**
     * @return The start of the unit of <code>type</code> that holds <code>time</code>. <code>cal</code>
     * gives zone and locale and is changed.
     */
    static long floor(Calendar cal, long time, int type) {
        cal.setTimeInMillis(time);
        switch (type) {
            case 40:
                cal.set(Calendar.YEAR, 1);
            case 41:
                cal.set(Calendar.MONTH, Calendar.JANUARY);
            case 42:
                cal.set(Calendar.DAY_OF_MONTH, 1);
            case 43:
            case 44:
                cal.set(Calendar.HOUR_OF_DAY, 0);
            case 45:
                cal.set(Calendar.MINUTE, 0);
            case 46:
                cal.set(Calendar.SECOND, 0);
            case 47:
                cal.set(Calendar.MILLISECOND, 0);
        }
        if (type == 43)
            cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        return cal.getTimeInMillis();
    }

    /**
     * @return The first millisecond of the unit after the one that holds <code>time</code>.
     */
    static long ceil(Calendar cal, long time, int type) {
        return add(cal, floor(cal, time, type), type, 1);
    }

    /**
     * @return <code>time</code> plus <code>count</code> units of <code>type</code>. Days and longer
     * units follow the calendar (a day over a daylight saving change is 23 or 25 hours).
     */
    static long add(Calendar cal, long time, int type, long count) {
        if (type >= 45)
            return time + count * FIXED_MILLIS[type - 45];
        cal.setTimeInMillis(time);
        cal.add(TYPE_FIELDS[type - 40], (int) count);
        return cal.getTimeInMillis();
    }

    /**
     * @return The number of whole units of <code>type</code> from <code>from</code> to <code>to</code>,
     * negative if <code>to</code> is before <code>from</code>.
     */
    static long unitsBetween(Calendar cal, long from, long to, int type) {
        if (type >= 45)
            return Math.floorDiv(to - from, FIXED_MILLIS[type - 45]);
        long approx = type == 44 ? 86400000L : type == 43 ? 604800000L : type == 42 ? 2629746000L : 31556952000L;
        long n = (to - from) / approx;
        while (add(cal, from, type, n) > to)
            n--;
        while (add(cal, from, type, n + 1) <= to)
            n++;
        return n;
    }
}
