package com.solterio.util.dates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The reading side of a date range. A range has a start and an end millisecond, both part of the
 * range, so a whole day is 00:00:00.000 to 23:59:59.999. Where a method takes <code>round</code>,
 * true means the end rounded up to the next millisecond, the first one after the range
 * (24:00:00.000 for a day). A range whose end is before its start is not sorted.
 * <p>
 * Field arguments are <code>Calendar</code> fields (e.g. <code>Calendar.DAY_OF_MONTH</code>) or
 * range types: 40 era, 41 year, 42 month, 43 week, 44 day, 45 hour, 46 minute, 47 second and 48
 * millisecond. Boundaries are those of the range's time zone and locale (the locale gives the first
 * day of the week); <code>null</code> means the default one.
 */
public interface DateRangeI extends Comparable, TimeSpan {

    /** @return The time zone, or <code>null</code> for the default one. */
    TimeZone getTimeZone();

    /** @return The locale, or <code>null</code> for the default one. */
    Locale getLocale();

    /** @return True if the date part of the range is meaningful. */
    boolean getHasDate();

    /** @return False if the range is all day (only the dates are meaningful). */
    boolean getHasTime();

    /** @return A new mutable copy. */
    MutableDateRange getDateRangeClone();

    /** @return The range itself, for reading only. */
    DateRangeI getDateRangeForReading();

    /** @return The range itself if it can be changed, else UnsupportedOperationException is thrown. */
    MutableDateRange getWritableDateRange();

    /** @return An immutable range equal to this one. */
    ImmutableDateRange getImmutable();

    /** @return A new calendar at the end, or at the millisecond after it if <code>round</code>. */
    Calendar getEnd(boolean round);

    Calendar getEnd();

    Date getEndTime(boolean round);

    Date getEndTime();

    int getEndField(int field, boolean round);

    int getEndField(int field);

    long getEndMillis(boolean round);

    long getEndMillis();

    /** @return The start as a range of one instant. */
    ImmutableDateRange getStartInstant();

    ImmutableDateRange getEndInstant(boolean round);

    ImmutableDateRange getEndInstant();

    /** @return A new calendar at the start. Changing it does not change the range. */
    Calendar getStart();

    Date getStartTime();

    /** @param field A <code>Calendar</code> field. */
    int getStartField(int field);

    long getStartMillis();

    /** @return True if the range spans more than one millisecond. */
    boolean isSpanningTime();

    /** @return True if the end is not before the start. */
    boolean isSorted();

    /** @return True if start and end lie in the same unit of <code>field</code>, e.g. the same day. */
    boolean isInSame(int field);

    /**
     * @return With <code>round</code> false the number of units of <code>field</code> that the range
     * touches; with true the number of whole units between the start and the rounded end.
     */
    int getSize(int field, boolean round);

    /**
     * @param start If true, one is added for the start millisecond.
     * @param end If true, the rounded end is used.
     * @return The end minus the start in milliseconds; with one of the flags the length of the range.
     */
    long getMillisSpanned(boolean start, boolean end);

    long getMillisSpanned(boolean round);

    boolean isOverlapping(DateRangeI range);

    /** @return The number of milliseconds that both ranges hold, 0 if none. */
    long getOverlap(DateRangeI range);

    /** @param end The last millisecond of the other range. */
    boolean isOverlapping(long start, long end);

    /** @return True if the ranges overlap or one starts right after the other ends. */
    boolean isContinuous(DateRangeI range);

    /** @return True if this range overlaps the span from the start of range1 to the end of range2. */
    boolean isOverlapping(DateRangeI range1, DateRangeI range2);

    boolean isContaining(DateRangeI range);

    boolean isContaining(long time, boolean round);

    /** @return True if no part of this range is in <code>range</code>. */
    boolean isOutside(DateRangeI range);

    /** @return The range type (41 to 48) if the range is exactly one such unit, else -1. */
    int getRangeType();

    Calendar getMiddle();

    long getMiddleMillis();

    /** @param relDistance 0 for the start, 1 for the end. */
    Calendar getRelative(double relDistance);

    long getRelativeMillis(double relDistance);

    DateRangeI getRelativeRange(double relDistance1, double relDistance2);

    /** @return The length as e.g. "2 days 3 hours", or <code>replacementText</code> if under a second. */
    String getDurationString(String replacementText);

    /** @return Ranges of one <code>step</code> unit each, from the unit holding the start on. */
    DateRange.RangeIterator iterator(int step);

    /** @return Ranges of <code>count</code> units of <code>step</code> each. */
    Iterator iterator(int step, int count);

    ArrayList getSubDateList(int step, int[] interval, int incrementType, int[] increment, int relativeRangeType, boolean includeIncomplete);

    String toString(String formatStr, boolean sShowLocale, boolean sShowTimeZone);

    String toString(String formatStr, boolean sShowTimeZone, boolean showAlways, boolean sShowLocale);
}
