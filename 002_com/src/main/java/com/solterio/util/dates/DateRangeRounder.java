package com.solterio.util.dates;

/**
 * Rounds the start and/or the end of a date range, e.g. to a number of milliseconds or to a
 * calendar boundary.
 */
public interface DateRangeRounder {

    /**
     * Rounds <code>dateRange</code> in place.
     * @param dateRange The range to round.
     * @return The same range, rounded.
     */
    MutableDateRange round(MutableDateRange dateRange);
}
