/*
 * Wraps a private DateRange that each constructor builds and configures, then answers every query
 * by delegating to it. The class offers no setters: getWritableDateRange always throws, while
 * getDateRangeClone hands out a new DateRange built from this one for callers that need to edit.
 * For XML persistence the delegate reads the dateRangeClone property and feeds it to the
 * single-range constructor. The range type is the only value computed locally, and it is cached on
 * first request.
 */
package com.solterio.util.dates;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class represents a DateRange that can not be changed after construction.
 */
public final class ImmutableDateRange implements DateRangeI, Serializable {

    /**
     * Set once by each constructor and never returned directly; getDateRangeClone and
     * getDateRangeForReading hand out either a new DateRange or this wrapper instead.
     */
    private final DateRange mutableRange;

    static {
        // Adding a persistence delegate to make a Date range deep clone when the containing object is
        // stored to XML.
        IOUtil.setDelegate(ImmutableDateRange.class, new DefaultPersistenceDelegate(new String[]{"dateRangeClone"}));
    }

    /**
     * Sentinel meaning the type has not been asked for yet; getRangeType replaces it with the
     * wrapped range's value on the first call.
     */
    private int rangeType = -123456;

	public ImmutableDateRange() {
		mutableRange = new DateRange();
	}		
	
	public ImmutableDateRange(long start, long end) {
		mutableRange = new DateRange(start, end);
	}

	public ImmutableDateRange(long start, long end, boolean sort, TimeZone timeZone, Locale locale) {
		mutableRange = new DateRange(start, end, sort, timeZone, locale);
	}

	public ImmutableDateRange(long start, long end, boolean sort, TimeZone timeZone, Locale locale, boolean hasDate, boolean hasTime) {
		mutableRange = new DateRange(start, end, sort, timeZone, locale);
        // hasDate and hasTime are applied after construction because the five-argument DateRange
        // constructor has no parameters for them.
        mutableRange.setHasDate(hasDate);
        mutableRange.setHasTime(hasTime);
	}

	public ImmutableDateRange(Date start, Date end, boolean sort, TimeZone timeZone, Locale locale) {
		mutableRange = new DateRange(start, end, sort, timeZone, locale);
	}

	public ImmutableDateRange(long timeMillis, TimeZone timeZone, Locale locale) {
		mutableRange = new DateRange(timeMillis, timeZone, locale);
	}

    public ImmutableDateRange(DateRangeI dateRange) {
		mutableRange = new DateRange(dateRange);
	}

    public ImmutableDateRange(DateRangeI dateRange, int expandField) {
		mutableRange = new DateRange(dateRange);
        // The copy is widened so both ends sit on boundaries of expandField, for example
        // Calendar.DAY_OF_MONTH, before it is wrapped.
        mutableRange.roundExpand(expandField);
	}

	public ImmutableDateRange(DateRangeI dateRange, boolean hasDate, boolean hasTime) {
		mutableRange = new DateRange(dateRange);
        mutableRange.setHasDate(hasDate);
        mutableRange.setHasTime(hasTime);
	}

	public ImmutableDateRange(long start, long end, boolean sort, int expand, TimeZone timeZone, Locale locale) {
		mutableRange = new DateRange(start, end, sort, expand, timeZone, locale);
	}

	public ImmutableDateRange(long start, int rangeType, int count, TimeZone timeZone, Locale locale) {
		mutableRange = new DateRange(start, rangeType, count, timeZone, locale);
	}

	/**
	 * ratio selects which relative point of the range stays fixed while it is resized to count
	 * units of rangeType.
	 */
	public ImmutableDateRange(long start, int rangeType, int count, AtRefRangeNumber ratio, TimeZone timeZone, Locale locale) {
		mutableRange = new DateRange(start, timeZone, locale);
		// Resizing happens after construction because this DateRange constructor takes no size
		// arguments.
		mutableRange.setSize(rangeType, count, ratio);
	}

	public ImmutableDateRange(DateRangeI dateRange1, DateRangeI dateRange2) {
		mutableRange = new DateRange(dateRange1, dateRange2);
	}

	/**
	 * Returns the overlap of this range and dateRange, or null when they do not overlap. The start
	 * becomes the later of the two starts and the end the earlier of the two ends; for example
	 * 10..50 against 30..80 gives 30..50. The result takes its time zone and locale from
	 * dateRange, not from this range.
	 */
	public final ImmutableDateRange createIntersection(DateRangeI dateRange) {
		// Both ranges must be sorted, otherwise IllegalArgumentException is thrown; the clamping
		// below compares start against start and end against end, which relies on each start
		// preceding its end.
		if (!isSorted() || !dateRange.isSorted()) {
			throw new IllegalArgumentException("Both date ranges must be sorted!");
		}

		if (!isOverlapping(dateRange)) return null;

		long otherStart = dateRange.getStartMillis();
		long otherEnd = dateRange.getEndMillis();
		long start = getStartMillis();
		long end = getEndMillis();

		if (start < otherStart) start = otherStart;
		if (end > otherEnd) end = otherEnd;

		// sort is false, so the clamped bounds are stored as they are.
		return new ImmutableDateRange(start, end, false, dateRange.getTimeZone(), dateRange.getLocale());
	}


	public TimeZone getTimeZone() {
		return mutableRange.getTimeZone();
	}

	public Locale getLocale() {
		return mutableRange.getLocale();
	}

	public final boolean getHasDate() {
		return mutableRange.getHasDate();
	}

    public final boolean getHasTime() {
		return mutableRange.getHasTime();
	}

	/**
	 * Returns a mutable copy of this range.
	 * @return Clone of Date range.
	 */
	public final MutableDateRange getDateRangeClone() {
		// A new DateRange is built on every call; this getter also supplies the dateRangeClone
		// property that the persistence delegate passes to the ImmutableDateRange(DateRangeI)
		// constructor.
		return new DateRange(this);
	}

	public final DateRangeI getDateRangeForReading() {
		return this;
	}

	/**
	 * Always throws UnsupportedOperationException; callers that must edit have to take
	 * getDateRangeClone and work on that.
	 */
	public final MutableDateRange getWritableDateRange() {
		throw new UnsupportedOperationException("Immutable DateRange can't return a mutable version");
	}

	/**
	 * Already immutable, so the same instance is returned instead of a copy.
	 */
	public final ImmutableDateRange getImmutable() {
		return this;
	}

	public final Calendar getEnd(boolean round) {
		return mutableRange.getEnd(round);
	}

	public Calendar getEnd() {
		return mutableRange.getEnd();
	}

	public final Date getEndTime(boolean round) {
		return mutableRange.getEndTime(round);
	}

	public Date getEndTime() {
		return mutableRange.getEndTime();
	}

	public final int getEndField(int field, boolean round) {
		return mutableRange.getEndField(field, round);
	}

	public int getEndField(int field) {
		return mutableRange.getEndField(field);
	}

	public final long getEndMillis(boolean round) {
		return mutableRange.getEndMillis(round);
	}

	public final long getEndMillis() {
		return mutableRange.getEndMillis();
	}

	/**
	 * The instant ranges come from the wrapped DateRange, which already returns ImmutableDateRange
	 * values.
	 */
	public ImmutableDateRange getStartInstant() {
		return mutableRange.getStartInstant();
	}

	public ImmutableDateRange getEndInstant(boolean round) {
		return mutableRange.getEndInstant(round);
	}

	public ImmutableDateRange getEndInstant() {
		return mutableRange.getEndInstant();
	}

	public final Calendar getStart() {
		return mutableRange.getStart();
	}

	public final Date getStartTime() {
		return mutableRange.getStartTime();
	}

	public final int getStartField(int field) {
		return mutableRange.getStartField(field);
	}

	public final long getStartMillis() {
		return mutableRange.getStartMillis();
	}

	public final boolean isSpanningTime() {
		return mutableRange.isSpanningTime();
	}

	public final boolean isSorted() {
		return mutableRange.isSorted();
	}

	public final boolean isInSame(int field) {
		return mutableRange.isInSame(field);
	}

	public final int getSize(int field, boolean round) {
		return mutableRange.getSize(field, round);
	}

	public final long getMillisSpanned(boolean start, boolean end) {
		return mutableRange.getMillisSpanned(start, end);
	}

	public final long getMillisSpanned(boolean round) {
		return mutableRange.getMillisSpanned(round);
	}

	public final boolean isOverlapping(DateRangeI range) {
		return mutableRange.isOverlapping(range);
	}

	public final long getOverlap(DateRangeI range) {
		return mutableRange.getOverlap(range);
	}

	public boolean isOverlapping(long start, long end) {
		return mutableRange.isOverlapping(start, end);
	}

	public final boolean isContinuous(DateRangeI range) {
		return mutableRange.isContinuous(range);
	}

	public final boolean isOverlapping(DateRangeI range1, DateRangeI range2) {
		return mutableRange.isOverlapping(range1, range2);
	}

	public final boolean isContaining(DateRangeI range) {
		return mutableRange.isContaining(range);
	}

	public final boolean isContaining(long time, boolean round) {
		return mutableRange.isContaining(time, round);
	}

	public boolean isOutside(DateRangeI range) {
		return mutableRange.isOutside(range);
	}

	public final int getRangeType() {
		// Computed lazily: the first call asks the wrapped range and stores the answer, and later
		// calls reuse it. This relies on the wrapped range not changing after construction; a real
		// result equal to the sentinel is simply fetched again next time.
		if (rangeType == -123456)
            rangeType = mutableRange.getRangeType();
        return rangeType;
	}

	public final Calendar getMiddle() {
		return mutableRange.getMiddle();
	}

	public final long getMiddleMillis() {
		return mutableRange.getMiddleMillis();
	}

	public final Calendar getRelative(double relDistance) {
		return mutableRange.getRelative(relDistance);
	}

	public long getRelativeMillis(double relDistance) {
		return mutableRange.getRelativeMillis(relDistance);
	}

	public final DateRangeI getRelativeRange(double relDistance1, double relDistance2) {
		return mutableRange.getRelativeRange(relDistance1, relDistance2);
	}

	public String getDurationString(String replacementText) {
		return mutableRange.getDurationString(replacementText);
	}

	/**
	 * Iteration goes straight to the wrapped range, so the iterator type is
	 * DateRange.RangeIterator.
	 */
	public final DateRange.RangeIterator iterator(int step) {
		return mutableRange.iterator(step);
	}

	public final Iterator iterator(int step, int count) {
		return mutableRange.iterator(step, count);
	}

	public final ArrayList getSubDateList(int step, int[] interval, int incrementType, int[] increment, int relativeRangeType, boolean includeIncomplete) {
		return mutableRange.getSubDateList(step, interval, incrementType, increment, relativeRangeType, includeIncomplete);
	}

	
	public final String toString() {
		return mutableRange.toString();
	}

	public String toString(String formatStr, boolean sShowLocale, boolean sShowTimeZone) {
		return mutableRange.toString(formatStr, sShowLocale, sShowTimeZone);
	}

	public String toString(String formatStr, boolean sShowTimeZone, boolean showAlways, boolean sShowLocale) {
		return mutableRange.toString(formatStr, sShowTimeZone, showAlways, sShowLocale);
	}

	/**
	 * equals, compareTo and hashCode all delegate with the argument unchanged, so whether this
	 * wrapper equals a plain DateRange, or sorts next to it, is decided by DateRange.
	 */
	public final boolean equals(Object o) {
		return mutableRange.equals(o);
	}

	public final int compareTo(Object o) {
		return mutableRange.compareTo(o);
	}

	public final int hashCode() {
		return mutableRange.hashCode();
	}
}
