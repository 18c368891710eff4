package com.solterio.util.dates;

import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.TimeZone;

/**
 * A mutable date range in a time zone and locale. Start and end are both part of the range (see
 * {@link DateRangeI} for the end, rounding and the range types). Every change fires a property change
 * event named {@link MutableDateRange#PROPERTY_NAME} with the old and the new range as
 * <code>ImmutableDateRange</code>s.
 * <p>
 * <code>toString()</code> gives the range string, start and end as
 * <code>yyyyMMdd'T'HHmmssSSS</code> joined by '-', e.g. "20070117T000000000-20070124T235959999",
 * which {@link #DateRange(String, TimeZone, Locale)} reads back.
 */
public class DateRange implements MutableDateRange, Serializable {

    /** The format of each end in the range string. */
    private static final String RANGE_FORMAT = "yyyyMMdd'T'HHmmssSSS";

    private long start;
    private long end;
    private final TimeZone timeZone;
    private final Locale locale;
    private boolean hasDate = true;
    private boolean hasTime = true;

    /** PropertyChangeListeners, or Object[] {Thread, listener} for thread local ones. */
    private transient ArrayList listeners = null;
    private transient HashSet ignoringThreads = null;
    private transient int postponed = 0;
    private transient ImmutableDateRange postponedOld = null;
    private transient boolean postponedChange = false;

    static {
        // The flags are set after construction, so a copy made by the constructor alone is not yet
        // equal; any DateRange can be changed into the old one.
        IOUtil.setDelegate(DateRange.class, new DefaultPersistenceDelegate(new String[]{"startMillis", "endMillis", "sorted", "timeZone", "locale"}) {
            protected boolean mutatesTo(Object oldInstance, Object newInstance) {
                return newInstance != null && oldInstance.getClass() == newInstance.getClass();
            }
        });
    }

    /**
     * Creates a range of the current instant.
     */
    public DateRange() {
        this(System.currentTimeMillis(), null, null);
    }

    public DateRange(long start, long end) {
        this(start, end, false, null, null);
    }

    /**
     * @param end The last millisecond of the range.
     * @param sort If true, start and end are swapped if end is before start.
     */
    public DateRange(long start, long end, boolean sort, TimeZone timeZone, Locale locale) {
        this.start = start;
        this.end = end;
        this.timeZone = timeZone;
        this.locale = locale;
        if (sort)
            sort();
    }

    public DateRange(Date start, Date end, boolean sort, TimeZone timeZone, Locale locale) {
        this(start.getTime(), end.getTime(), sort, timeZone, locale);
    }

    /**
     * Like {@link #DateRange(long, long, boolean, TimeZone, Locale)}, then expanded to the
     * boundaries of <code>expand</code>.
     */
    public DateRange(long start, long end, boolean sort, int expand, TimeZone timeZone, Locale locale) {
        this(start, end, sort, timeZone, locale);
        roundExpand(expand);
    }

    /**
     * Creates a range of one instant.
     */
    public DateRange(long timeMillis, TimeZone timeZone, Locale locale) {
        this(timeMillis, timeMillis, false, timeZone, locale);
    }

    /**
     * Creates a range of <code>count</code> whole units of <code>rangeType</code>, starting with the
     * unit that holds <code>start</code>. E.g. (now, 42, 1) is this month and (12:00, 45, 1) is
     * 12:00 to 12:59:59.999.
     */
    public DateRange(long start, int rangeType, int count, TimeZone timeZone, Locale locale) {
        this(start, timeZone, locale);
        setSize(rangeType, count, ALIGN_START);
    }

    /**
     * Creates a copy of <code>dateRange</code>.
     */
    public DateRange(DateRangeI dateRange) {
        this(dateRange.getStartMillis(), dateRange.getEndMillis(), false, dateRange.getTimeZone(), dateRange.getLocale());
        hasDate = dateRange.getHasDate();
        hasTime = dateRange.getHasTime();
    }

    /**
     * Creates the smallest range that holds both ranges. Zone, locale and flags are those of
     * <code>dateRange1</code>.
     */
    public DateRange(DateRangeI dateRange1, DateRangeI dateRange2) {
        this(dateRange1);
        addRange(dateRange2);
    }

    /**
     * Reads a range string as written by {@link #toString()}; a string without '-' is one instant.
     * @param range E.g. "20070117T000000000-20070124T235959999".
     * @throws IllegalArgumentException If the string can not be read.
     */
    public DateRange(String range, TimeZone timeZone, Locale locale) {
        this(0L, timeZone, locale);
        SimpleDateFormat f = createFormat(RANGE_FORMAT);
        f.setLenient(false);
        int ix = range.indexOf('-');
        try {
            start = f.parse(ix == -1 ? range : range.substring(0, ix)).getTime();
            end = ix == -1 ? start : f.parse(range.substring(ix + 1)).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Not a date range: " + range);
        }
    }

    /**
     * @return A mutable copy of this range.
     */
    public MutableDateRange cloneRange() {
        return new DateRange(this);
    }

    // ------------------------------------------ Reading ------------------------------------------

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean getHasDate() {
        return hasDate;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public MutableDateRange getDateRangeClone() {
        return new DateRange(this);
    }

    public DateRangeI getDateRangeForReading() {
        return this;
    }

    public MutableDateRange getWritableDateRange() {
        return this;
    }

    public ImmutableDateRange getImmutable() {
        return new ImmutableDateRange(this);
    }

    public Calendar getEnd(boolean round) {
        return toCalendar(getEndMillis(round));
    }

    public Calendar getEnd() {
        return getEnd(false);
    }

    public Date getEndTime(boolean round) {
        return new Date(getEndMillis(round));
    }

    public Date getEndTime() {
        return getEndTime(false);
    }

    public int getEndField(int field, boolean round) {
        return getEnd(round).get(field);
    }

    public int getEndField(int field) {
        return getEndField(field, false);
    }

    public long getEndMillis(boolean round) {
        return round && end != Long.MAX_VALUE ? end + 1 : end;
    }

    public long getEndMillis() {
        return end;
    }

    public ImmutableDateRange getStartInstant() {
        return new ImmutableDateRange(start, timeZone, locale);
    }

    public ImmutableDateRange getEndInstant(boolean round) {
        return new ImmutableDateRange(getEndMillis(round), timeZone, locale);
    }

    public ImmutableDateRange getEndInstant() {
        return getEndInstant(false);
    }

    public Calendar getStart() {
        return toCalendar(start);
    }

    public Date getStartTime() {
        return new Date(start);
    }

    public int getStartField(int field) {
        return getStart().get(field);
    }

    public long getStartMillis() {
        return start;
    }

    public boolean isSpanningTime() {
        return end > start;
    }

    public boolean isSorted() {
        return end >= start;
    }

    public boolean isInSame(int field) {
        int type = DateUtil.toRangeType(field);
        Calendar cal = createCalendar();
        return DateUtil.floor(cal, start, type) == DateUtil.floor(cal, end, type);
    }

    public int getSize(int field, boolean round) {
        int type = DateUtil.toRangeType(field);
        Calendar cal = createCalendar();
        if (round)
            return (int) DateUtil.unitsBetween(cal, start, end + 1, type);
        if (end < start)
            return 0;
        return (int) DateUtil.unitsBetween(cal, DateUtil.floor(cal, start, type), DateUtil.floor(cal, end, type), type) + 1;
    }

    public long getMillisSpanned(boolean start, boolean end) {
        return this.end - this.start + (start ? 1 : 0) + (end ? 1 : 0);
    }

    public long getMillisSpanned(boolean round) {
        return getMillisSpanned(false, round);
    }

    public boolean isOverlapping(DateRangeI range) {
        return isOverlapping(range.getStartMillis(), range.getEndMillis());
    }

    public long getOverlap(DateRangeI range) {
        return Math.max(0, Math.min(end, range.getEndMillis()) - Math.max(start, range.getStartMillis()) + 1);
    }

    public boolean isOverlapping(long start, long end) {
        return start <= this.end && end >= this.start;
    }

    public boolean isContinuous(DateRangeI range) {
        return isOverlapping(range.getStartMillis() - 1, range.getEndMillis() + 1);
    }

    public boolean isOverlapping(DateRangeI range1, DateRangeI range2) {
        return isOverlapping(range1.getStartMillis(), range2.getEndMillis());
    }

    public boolean isContaining(DateRangeI range) {
        return range.getStartMillis() >= start && range.getEndMillis() <= end;
    }

    public boolean isContaining(long time, boolean round) {
        return time >= start && time <= getEndMillis(round);
    }

    public boolean isOutside(DateRangeI range) {
        return !isOverlapping(range);
    }

    public int getRangeType() {
        Calendar cal = createCalendar();
        for (int type = 41; type <= 48; type++) {
            if (DateUtil.floor(cal, start, type) == start && DateUtil.add(cal, start, type, 1) == end + 1)
                return type;
        }
        return -1;
    }

    public Calendar getMiddle() {
        return toCalendar(getMiddleMillis());
    }

    public long getMiddleMillis() {
        return getRelativeMillis(0.5);
    }

    public Calendar getRelative(double relDistance) {
        return toCalendar(getRelativeMillis(relDistance));
    }

    public long getRelativeMillis(double relDistance) {
        return start + Math.round((end - start) * relDistance);
    }

    public DateRangeI getRelativeRange(double relDistance1, double relDistance2) {
        return new ImmutableDateRange(getRelativeMillis(relDistance1), getRelativeMillis(relDistance2), false, timeZone, locale);
    }

    public String getDurationString(String replacementText) {
        long secs = getMillisSpanned(false, true) / 1000;
        if (secs < 1)
            return replacementText;
        String[] names = {"day", "hour", "minute", "second"};
        long[] sizes = {86400, 3600, 60, 1};
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sizes.length; i++) {
            long n = secs / sizes[i];
            secs %= sizes[i];
            if (n > 0)
                sb.append(sb.length() > 0 ? " " : "").append(n).append(' ').append(names[i]).append(n > 1 ? "s" : "");
        }
        return sb.toString();
    }

    public RangeIterator iterator(int step) {
        return new RangeIterator(step, 1);
    }

    public Iterator iterator(int step, int count) {
        return new RangeIterator(step, count);
    }

    /**
     * For each unit of <code>step</code> that the range touches and each index j of
     * <code>interval</code>, a sub range is made that starts <code>interval[j]</code> units of
     * <code>relativeRangeType</code> after the start of that unit and is <code>increment[j]</code>
     * (the last one if the array is shorter) units of <code>incrementType</code> long. Sub ranges
     * inside this range are kept; with <code>includeIncomplete</code>, so are the parts of those that
     * only overlap it.
     * @return The sub ranges as <code>ImmutableDateRange</code>s, in time order of the units.
     */
    public ArrayList getSubDateList(int step, int[] interval, int incrementType, int[] increment, int relativeRangeType, boolean includeIncomplete) {
        ArrayList list = new ArrayList();
        Calendar cal = createCalendar();
        int relType = DateUtil.toRangeType(relativeRangeType);
        int incType = DateUtil.toRangeType(incrementType);
        for (RangeIterator it = iterator(step); it.hasNext();) {
            long unitStart = ((DateRangeI) it.next()).getStartMillis();
            for (int j = 0; j < interval.length; j++) {
                long s = DateUtil.add(cal, unitStart, relType, interval[j]);
                DateRange sub = new DateRange(s, DateUtil.add(cal, s, incType, increment[Math.min(j, increment.length - 1)]) - 1, false, timeZone, locale);
                if (isContaining(sub)) {
                    list.add(sub.getImmutable());
                } else if (includeIncomplete && isOverlapping(sub)) {
                    list.add(sub.cut(this).getImmutable());
                }
            }
        }
        return list;
    }

    /**
     * @return The range string, e.g. "20070117T000000000-20070124T235959999".
     */
    public String toString() {
        return toString(null, false, true, false);
    }

    public String toString(String formatStr, boolean sShowLocale, boolean sShowTimeZone) {
        return toString(formatStr, sShowTimeZone, true, sShowLocale);
    }

    /**
     * @param formatStr A <code>SimpleDateFormat</code> pattern, or <code>null</code> for the range
     * string format.
     * @param showAlways If false, a range of one instant shows only the start.
     */
    public String toString(String formatStr, boolean sShowTimeZone, boolean showAlways, boolean sShowLocale) {
        SimpleDateFormat f = createFormat(formatStr != null ? formatStr : RANGE_FORMAT);
        StringBuffer sb = new StringBuffer(f.format(new Date(start)));
        if (showAlways || isSpanningTime())
            sb.append('-').append(f.format(new Date(end)));
        if (sShowTimeZone)
            sb.append(' ').append(timeZone != null ? timeZone.getID() : "default");
        if (sShowLocale)
            sb.append(' ').append(locale != null ? locale.toString() : "default");
        return sb.toString();
    }

    /**
     * Equal to any <code>DateRangeI</code> with the same start, end, flags, zone and locale.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DateRangeI))
            return false;
        DateRangeI r = (DateRangeI) o;
        return start == r.getStartMillis() && end == r.getEndMillis() && hasDate == r.getHasDate() && hasTime == r.getHasTime()
                && (timeZone == null ? r.getTimeZone() == null : timeZone.equals(r.getTimeZone()))
                && (locale == null ? r.getLocale() == null : locale.equals(r.getLocale()));
    }

    public int hashCode() {
        return (int) (start ^ (start >>> 32)) * 31 + (int) (end ^ (end >>> 32));
    }

    /**
     * Orders by start, then by end.
     */
    public int compareTo(Object o) {
        DateRangeI r = (DateRangeI) o;
        int c = Long.compare(start, r.getStartMillis());
        return c != 0 ? c : Long.compare(end, r.getEndMillis());
    }

    // ------------------------------------------ Changing ------------------------------------------

    public MutableDateRange setToRange(DateRangeI dateRange) {
        set(dateRange.getStartMillis(), dateRange.getEndMillis());
        return this;
    }

    public MutableDateRange setTimeFromRange(DateRangeI dateRange) {
        return setFieldsFromRange(dateRange, new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND});
    }

    public MutableDateRange setDateFromRange(DateRangeI dateRange) {
        return setFieldsFromRange(dateRange, new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH});
    }

    /**
     * The fields of the start are taken from the start of <code>dateRange</code>, those of the end
     * from its end.
     */
    private MutableDateRange setFieldsFromRange(DateRangeI dateRange, int[] fields) {
        Calendar s = getStart();
        Calendar e = getEnd();
        Calendar os = dateRange.getStart();
        Calendar oe = dateRange.getEnd();
        for (int i = 0; i < fields.length; i++) {
            s.set(fields[i], os.get(fields[i]));
            e.set(fields[i], oe.get(fields[i]));
        }
        set(s.getTimeInMillis(), e.getTimeInMillis());
        return this;
    }

    /**
     * With <code>dstSafe</code> the length is counted on the wall clock, so e.g. 24 hours from 12:00
     * end at 12:00 the next day even over a daylight saving change.
     */
    public void setMillisSpanned(long millis, boolean moveStart, boolean dstSafe) {
        if (moveStart) {
            long s = end + 1 - millis;
            if (dstSafe)
                s += offset(end + 1) - offset(s);
            set(s, end);
        } else {
            long e = start + millis;
            if (dstSafe)
                e += offset(start) - offset(e);
            set(start, e - 1);
        }
    }

    public void setMillisSpanned(long millis, boolean moveStart) {
        setMillisSpanned(millis, moveStart, false);
    }

    /**
     * If the range is not sorted, the end is moved to the start if <code>moveEnd</code> is true,
     * else start and end are swapped.
     */
    public MutableDateRange sort(boolean moveEnd) {
        if (!isSorted())
            set(moveEnd ? start : end, start);
        return this;
    }

    public MutableDateRange sort() {
        return sort(false);
    }

    public MutableDateRange roundExpand(int field) {
        postponeEvents();
        setStartToBoundaryExpand(field);
        setEndToBoundaryExpand(field);
        allowEvents();
        return this;
    }

    public MutableDateRange roundReduce(int field) {
        postponeEvents();
        setStartToBoundaryReduce(field);
        setEndToBoundaryReduce(field);
        allowEvents();
        return this;
    }

    /** The start goes back to the start of its unit. */
    public void setStartToBoundaryExpand(int field) {
        set(DateUtil.floor(createCalendar(), start, DateUtil.toRangeType(field)), end);
    }

    /** The start goes on to the start of the next unit unless it is at a boundary. */
    public void setStartToBoundaryReduce(int field) {
        Calendar cal = createCalendar();
        int type = DateUtil.toRangeType(field);
        long s = DateUtil.floor(cal, start, type);
        set(s == start ? s : DateUtil.add(cal, s, type, 1), end);
    }

    /** The end goes on to the last millisecond of its unit. */
    public void setEndToBoundaryExpand(int field) {
        set(start, DateUtil.ceil(createCalendar(), end, DateUtil.toRangeType(field)) - 1);
    }

    /** The end goes back to the last millisecond of the last whole unit. */
    public void setEndToBoundaryReduce(int field) {
        set(start, DateUtil.floor(createCalendar(), end + 1, DateUtil.toRangeType(field)) - 1);
    }

    /**
     * The point given by <code>align</code> (start, end, middle; earliest and latest are start and
     * end of the sorted range) is moved <code>unit</code> units of <code>field</code>. The other end
     * follows so that a range on boundaries of <code>field</code> keeps its number of units, any
     * other range its length in milliseconds.
     */
    public MutableDateRange move(int field, long unit, int align) {
        int type = DateUtil.toRangeType(field);
        Calendar cal = createCalendar();
        boolean onBoundaries = DateUtil.floor(cal, start, type) == start && DateUtil.floor(cal, end + 1, type) == end + 1;
        boolean atEnd = align == ALIGN_END || align == (isSorted() ? ALIGN_LATEST : ALIGN_EARLIEST);
        if (onBoundaries) {
            long units = DateUtil.unitsBetween(cal, start, end + 1, type);
            long s = atEnd ? DateUtil.add(cal, DateUtil.add(cal, end + 1, type, unit), type, -units) : DateUtil.add(cal, start, type, unit);
            set(s, DateUtil.add(cal, s, type, units) - 1);
        } else {
            long anchor = atEnd ? end : align == ALIGN_CENTER_DOWN || align == ALIGN_CENTER_UP ? getMiddleMillis() : start;
            addMillis(DateUtil.add(cal, anchor, type, unit) - anchor);
        }
        return this;
    }

    public MutableDateRange add(int field, long unit, boolean inclusiveStart, boolean inclusiveEnd) {
        int type = DateUtil.toRangeType(field);
        Calendar cal = createCalendar();
        set(inclusiveStart ? DateUtil.add(cal, start, type, unit) : start, inclusiveEnd ? DateUtil.add(cal, end + 1, type, unit) - 1 : end);
        return this;
    }

    public void addMillis(long value) {
        set(start + value, end + value);
    }

    public void addMillisDSTSafe(long value) {
        set(start + value + offset(start) - offset(start + value), end + value + offset(end) - offset(end + value));
    }

    public void roll(int calendarField, int unit) {
        Calendar s = getStart();
        Calendar e = getEnd();
        s.roll(calendarField, unit);
        e.roll(calendarField, unit);
        set(s.getTimeInMillis(), e.getTimeInMillis());
    }

    /**
     * Moves the start back and the end on by <code>unitsToAdd</code> units of <code>field</code>.
     */
    public MutableDateRange expandRange(int field, int unitsToAdd) {
        int type = DateUtil.toRangeType(field);
        Calendar cal = createCalendar();
        set(DateUtil.add(cal, start, type, -unitsToAdd), DateUtil.add(cal, end + 1, type, unitsToAdd) - 1);
        return this;
    }

    /**
     * Makes the range <code>newSize</code> whole units of <code>calendarField</code>. The unit that
     * holds the aligned point (the start for ALIGN_START, the end for ALIGN_END, the middle for the
     * centre ones) stays in the range: first, last, or in the middle (the lower or the upper one for
     * an even size). Other values align to the start.
     */
    public MutableDateRange setSize(int calendarField, int newSize, int alignment) {
        boolean sorted = isSorted();
        if (alignment == ALIGN_EARLIEST || alignment == ALIGN_LATEST)
            alignment = (alignment == ALIGN_EARLIEST) == sorted ? ALIGN_START : ALIGN_END;
        if (alignment == ALIGN_END)
            return setSize(calendarField, newSize, 1.0, newSize - 1);
        if (alignment == ALIGN_CENTER_DOWN || alignment == ALIGN_CENTER_UP)
            return setSize(calendarField, newSize, 0.5, (alignment == ALIGN_CENTER_DOWN ? newSize - 1 : newSize) / 2);
        return setSize(calendarField, newSize, 0.0, 0);
    }

    /**
     * Makes the range <code>newSize</code> whole units of <code>calendarField</code>. The unit at the
     * point <code>ratioToKeep.getValue(0, 1)</code> of the range is at the same relative place in the
     * new range.
     */
    public MutableDateRange setSize(int calendarField, int newSize, AtRefRangeNumber ratioToKeep) {
        double ratio = ratioToKeep != null ? ratioToKeep.getValue(0f, 1f) : 0.0;
        return setSize(calendarField, newSize, ratio, (int) Math.round((newSize - 1) * ratio));
    }

    private MutableDateRange setSize(int calendarField, int newSize, double ratio, int unitIndex) {
        int type = DateUtil.toRangeType(calendarField);
        Calendar cal = createCalendar();
        long s = DateUtil.add(cal, DateUtil.floor(cal, getRelativeMillis(ratio), type), type, -unitIndex);
        set(s, DateUtil.add(cal, s, type, newSize) - 1);
        return this;
    }

    /**
     * Cuts this range to the part that lies in <code>cutRange</code>. If they do not overlap, the
     * result is not sorted.
     */
    public MutableDateRange cut(DateRangeI cutRange) {
        set(Math.max(start, cutRange.getStartMillis()), Math.min(end, cutRange.getEndMillis()));
        return this;
    }

    /**
     * Removes <code>cutRange</code> from this range where it covers the start or the end. A cut in
     * the middle leaves the range as it is.
     */
    public MutableDateRange cutAway(DateRangeI cutRange) {
        if (cutRange.isContaining(start, false)) {
            set(cutRange.getEndMillis() + 1, end);
        } else if (cutRange.isContaining(end, false)) {
            set(start, cutRange.getStartMillis() - 1);
        }
        return this;
    }

    public void add(int field, long value, boolean inclusiveStart, boolean inclusiveEnd, DateRangeRounder snap) {
        postponeEvents();
        add(field, value, inclusiveStart, inclusiveEnd);
        if (snap != null)
            snap.round(this);
        allowEvents();
    }

    public MutableDateRange union(DateRangeI dateRange) {
        return addRange(dateRange);
    }

    public MutableDateRange addRange(DateRangeI dateRange) {
        set(Math.min(start, dateRange.getStartMillis()), Math.max(end, dateRange.getEndMillis()));
        return this;
    }

    /**
     * @param inclusiveEnd If false, <code>endMillis</code> is the last millisecond of the range; if
     * true, it is the rounded end (the millisecond after the range), as returned by
     * <code>getEndMillis(true)</code>.
     */
    public void setEndMillis(long endMillis, boolean inclusiveEnd) {
        set(start, inclusiveEnd ? endMillis - 1 : endMillis);
    }

    public void setStartMillis(long startMillis) {
        set(startMillis, end);
    }

    /**
     * Sets a calendar field of the end. The start stays.
     */
    public void setEndField(int field, int val) {
        Calendar e = getEnd();
        e.set(field, val);
        set(start, e.getTimeInMillis());
    }

    /**
     * Sets a calendar field of the start. The end moves as much as the start, so the range keeps its
     * length (e.g. a range moved to another day keeps its time of day and length).
     */
    public void setStartField(int field, int val) {
        Calendar s = getStart();
        s.set(field, val);
        addMillis(s.getTimeInMillis() - start);
    }

    /**
     * Sets the given time fields of the start; <code>null</code> leaves a field as it is.
     */
    public void setStartTime(Integer hour, Integer minute, Integer second, Integer millisecond) {
        set(setTime(getStart(), hour, minute, second, millisecond).getTimeInMillis(), end);
    }

    /**
     * Sets the given time fields of the end; <code>null</code> leaves a field as it is.
     * @param sameDayIfDST If true and the time does not exist on that day (skipped by a daylight
     * saving change), the end is kept on the same day.
     */
    public void setEndTime(Integer hour, Integer minute, Integer second, Integer millisecond, boolean sameDayIfDST) {
        Calendar e = getEnd();
        int day = e.get(Calendar.DAY_OF_YEAR);
        setTime(e, hour, minute, second, millisecond);
        if (sameDayIfDST && e.get(Calendar.DAY_OF_YEAR) != day)
            e.add(Calendar.HOUR_OF_DAY, -1);
        set(start, e.getTimeInMillis());
    }

    private static Calendar setTime(Calendar cal, Integer hour, Integer minute, Integer second, Integer millisecond) {
        Integer[] vals = {hour, minute, second, millisecond};
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        for (int i = 0; i < fields.length; i++) {
            if (vals[i] != null)
                cal.set(fields[i], vals[i].intValue());
        }
        cal.getTimeInMillis();
        return cal;
    }

    public void addEnd(int field, long unit) {
        add(field, unit, false, true);
    }

    public void addStart(int field, long unit) {
        add(field, unit, true, false);
    }

    public void setHasDate(boolean hasDate) {
        if (this.hasDate != hasDate) {
            ImmutableDateRange old = oldForEvent();
            this.hasDate = hasDate;
            changed(old);
        }
    }

    public void setHasTime(boolean hasTime) {
        if (this.hasTime != hasTime) {
            ImmutableDateRange old = oldForEvent();
            this.hasTime = hasTime;
            changed(old);
        }
    }

    // ------------------------------------------ Events ------------------------------------------

    public void postponeEvents() {
        postponed++;
    }

    public void allowEvents() {
        if (postponed > 0 && --postponed == 0 && postponedChange) {
            ImmutableDateRange old = postponedOld;
            postponedOld = null;
            postponedChange = false;
            fire(old);
        }
    }

    public void addPropertyListener(PropertyChangeListener pl) {
        addPropertyListener(pl, false);
    }

    public synchronized void addPropertyListener(PropertyChangeListener pl, boolean isThreadLocal) {
        if (listeners == null)
            listeners = new ArrayList(2);
        listeners.add(isThreadLocal ? new Object[]{Thread.currentThread(), pl} : pl);
    }

    public synchronized void removePropertyListener(PropertyChangeListener pl) {
        if (listeners == null)
            return;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Object l = listeners.get(i);
            if (l == pl || (l instanceof Object[] && ((Object[]) l)[1] == pl))
                listeners.remove(i);
        }
    }

    public synchronized boolean setIgnorePropertyEvents(boolean ignoreAllPropertyEventsMainThread) {
        if (ignoringThreads == null)
            ignoringThreads = new HashSet(2);
        Thread t = Thread.currentThread();
        return ignoreAllPropertyEventsMainThread ? ignoringThreads.add(t) : ignoringThreads.remove(t);
    }

    public synchronized boolean isIgnorePropertyEvents() {
        return ignoringThreads != null && ignoringThreads.contains(Thread.currentThread());
    }

    /** Every change of start and end goes through here. */
    private void set(long newStart, long newEnd) {
        if (newStart == start && newEnd == end)
            return;
        ImmutableDateRange old = oldForEvent();
        start = newStart;
        end = newEnd;
        changed(old);
    }

    private ImmutableDateRange oldForEvent() {
        return listeners != null && !listeners.isEmpty() && !postponedChange ? getImmutable() : null;
    }

    private void changed(ImmutableDateRange old) {
        if (postponed > 0) {
            if (!postponedChange)
                postponedOld = old;
            postponedChange = true;
        } else {
            fire(old);
        }
    }

    private void fire(ImmutableDateRange old) {
        Object[] ls;
        synchronized (this) {
            if (listeners == null || listeners.isEmpty() || isIgnorePropertyEvents())
                return;
            ls = listeners.toArray();
        }
        PropertyChangeEvent e = new PropertyChangeEvent(this, PROPERTY_NAME, old, getImmutable());
        for (int i = 0; i < ls.length; i++) {
            if (ls[i] instanceof Object[]) {
                Object[] tl = (Object[]) ls[i];
                if (tl[0] == Thread.currentThread())
                    ((PropertyChangeListener) tl[1]).propertyChange(e);
            } else {
                ((PropertyChangeListener) ls[i]).propertyChange(e);
            }
        }
    }

    // ------------------------------------------ Helpers ------------------------------------------

    private Calendar createCalendar() {
        return DateUtil.createCalendar(timeZone, locale);
    }

    private Calendar toCalendar(long millis) {
        Calendar cal = createCalendar();
        cal.setTimeInMillis(millis);
        return cal;
    }

    private SimpleDateFormat createFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, locale != null ? locale : Locale.getDefault());
        f.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return f;
    }

    private int offset(long millis) {
        return (timeZone != null ? timeZone : TimeZone.getDefault()).getOffset(millis);
    }

    /**
     * Walks the range in steps of <code>count</code> units of one range type or calendar field,
     * starting with the unit that holds the start. Each step gives an <code>ImmutableDateRange</code>;
     * the last one may reach past the end of the range.
     */
    public class RangeIterator implements Iterator {

        private final int type;
        private final int count;
        private final Calendar cal = createCalendar();
        private long next;

        RangeIterator(int step, int count) {
            this.type = DateUtil.toRangeType(step);
            this.count = Math.max(1, count);
            next = DateUtil.floor(cal, start, type);
        }

        public boolean hasNext() {
            return next <= end;
        }

        public Object next() {
            if (!hasNext())
                throw new NoSuchElementException();
            long s = next;
            next = DateUtil.add(cal, s, type, count);
            return new ImmutableDateRange(s, next - 1, false, timeZone, locale);
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
