package com.solterio.util.dates;

/**
 * Something that takes up a span of time, e.g. an activity, its view or a date range. A
 * <code>TimeSpanList</code> holds these.
 */
public interface TimeSpan {

    /**
     * Returns the date range of this time span. The range must not be changed by the caller.
     * @return The date range. Never <code>null</code>.
     */
    DateRangeI getDateRangeForReading();
}
