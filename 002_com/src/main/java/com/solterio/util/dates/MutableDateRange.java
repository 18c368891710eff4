package com.solterio.util.dates;

import com.solterio.util.NameValuePair;
import com.solterio.util.PropertyObservable;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

/**
 * Defines the methods that changes the state of a date range implementation.
 */
public interface MutableDateRange extends PropertyObservable, DateRangeI {

    /**
     * Values for the align argument of move and the alignment argument of setSize(int, int, int).
     */
    public final static int ALIGN_CENTER_DOWN = 1000;
    public final static int ALIGN_CENTER_UP = 1001;
    public final static int ALIGN_START = 1002;
    public final static int ALIGN_END = 1003;
    public final static int ALIGN_EARLIEST = 1004;
    public final static int ALIGN_LATEST = 1005;

    /**
     * Display names paired with each ALIGN constant.
     */
    public final static NameValuePair ALIGN_CENTER_DOWN_NVP = new NameValuePair("Center (Down)", ALIGN_CENTER_DOWN);
    public final static NameValuePair ALIGN_CENTER_UP_NVP = new NameValuePair("Center (Up)", ALIGN_CENTER_UP);
    public final static NameValuePair ALIGN_START_NVP = new NameValuePair("AtStart", ALIGN_START);
    public final static NameValuePair ALIGN_END_NVP = new NameValuePair("AtEnd", ALIGN_END);
    public final static NameValuePair ALIGN_EARLIEST_NVP = new NameValuePair("Earliest", ALIGN_EARLIEST);
    public final static NameValuePair ALIGN_LATEST_NVP = new NameValuePair("Latest", ALIGN_LATEST);

    /**
     * Array order follows the constant values, 1000 through 1005.
     */
    public final static NameValuePair[] ALIGN_VNPS = new NameValuePair[]{
            ALIGN_CENTER_DOWN_NVP, ALIGN_CENTER_UP_NVP,
            ALIGN_START_NVP, ALIGN_END_NVP,
            ALIGN_EARLIEST_NVP, ALIGN_LATEST_NVP
    };

    public final static String PROPERTY_NAME = "dateRange";

    /**
     * Sets the time interval of this range to be the same as <code>dateRange</code>.
     * @param dateRange The source of time interval for this range.
     * @return This date range.
     */
    MutableDateRange setToRange(DateRangeI dateRange);

    /**
     * Changes time (hour, minute, second and milliseconds) of this range to
     * the time of dateRange.
     * @param dateRange The source of time for this range.
     * @return This date range.
     */
    MutableDateRange setTimeFromRange(DateRangeI dateRange);

    /**
     * Changes date (day, month, year) of this range to
     * the date of dateRange.
     * @param dateRange The source of date for this range.
     * @return This date range.
     */
    MutableDateRange setDateFromRange(DateRangeI dateRange);

    /**
     * Sets the total number of milliseconds enclosed between start and end time.<p>
     * @param millis Total number of milliseconds enclosed between start and end time.
     * @param moveStart If true, the start time is moved.
     * @param dstSafe If true, dst changes is taking into account when the length changes. If false the length will be exactly as long as requested.
     */
    void setMillisSpanned(long millis, boolean moveStart, boolean dstSafe);

    /**
     * Sets the total number of milliseconds enclosed between start and end time.<p>
     * @param millis Total number of milliseconds enclosed between start and end time.
     * @param moveStart If true, the start time is moved.
     */
    void setMillisSpanned(long millis, boolean moveStart);

    MutableDateRange sort(boolean moveEnd);

    /**
     * Swaps start and end if end is sooner than start. Moves end to start if end is a negative duration.
     * @return This DateRange
     */
    MutableDateRange sort();

    /**
     * Expands the current range so that both ends are exactly at the boundary of "field". E.g. a field value of <code>Calendar.DAY_OF_MONTH</code>
     * would round start to the start of the first day and end to the end of the last day (same as start with time 00:00)
     * @param field The calendar field to round start an end to, e.g. Calendar.DAY_OF_MONTH
     * @return This DateRange
     * @see #roundReduce(int)
     */
    MutableDateRange roundExpand(int field);

    /**
     * Reduces the current range so that both ends are exactly at the boundary of "field".
     * @param field The calendar field to round start an end to, e.g. Calendar.DAY_OF_MONTH
     * @return This DateRange
     * @see #roundExpand(int)
     */
    MutableDateRange roundReduce(int field);

    /**
     * Sets the start of the range to the boundary of the specified field, expanding the range.
     * @param field The calendar field to round the start to, e.g. Calendar.DAY_OF_MONTH
     */
    void setStartToBoundaryExpand(int field);

    /**
     * Sets the start of the range to the boundary of the specified field, reducing the range.
     * @param field The calendar field to round the start to, e.g. Calendar.DAY_OF_MONTH
     */
    void setStartToBoundaryReduce(int field);

    /**
     * Sets the end of the range to the boundary of the specified field, expanding the range.
     * @param field The calendar field to round the end to, e.g. Calendar.DAY_OF_MONTH
     */
    void setEndToBoundaryExpand(int field);

    /**
     * Sets the end of the range to the boundary of the specified field, reducing the range.
     * @param field The calendar field to round the end to, e.g. Calendar.DAY_OF_MONTH
     */
    void setEndToBoundaryReduce(int field);

    /**
     * Moves range the specified number of units along the field calendar dimension.
     * @param field The calendar field to use, e.g. Calendar.SECOND.
     * @param unit The number of units to move the range.
     * @param align The alignment to use. Use ALIGN_CENTER_DOWN, ALIGN_CENTER_UP etc.
     * @return This DateRange
     */
    MutableDateRange move(int field, long unit, int align);

    /**
     * Adds an amount to the field (e.g. Calendar.MONTH) of this DateRange. If inclusiveStart is true, the
     * start time will be added with unit, otherwise it is kept constant and the duration of the range will be changed.
     * If inclusiveEnd is true, the end value will be added with unit, otherwise the duration will be changed.
     * @param field The calendar field to use, e.g. Calendar.MONTH.
     * @param unit The number of units to add to end or start of range.
     * @param inclusiveStart If true, this start of the range is moved. Otherwise, the length of the range is changed.
     * @param inclusiveEnd If true, this end of the range is moved. Otherwise, the length of the range is changed.
     * @return This DateRange
     */
    MutableDateRange add(int field, long unit, boolean inclusiveStart, boolean inclusiveEnd);

    /**
     * Sets both start and end to the old value plus value. Both time and date will be changed.
     * @param value Number of milliseconds to add to start and end.
     */
    void addMillis(long value);

    /**
     * Sets both start and end to the old value plus value. Both time and date will be changed.
     * If value passes a DST transition, the time will be corrected with the DST adjustment.
     * @param value Number of milliseconds to add to start and end.
     */
    void addMillisDSTSafe(long value);

    /**
     * Rolls the values in the date range the specified number of units along the field.
     * @param calendarField Calendar field (e.g. Calendar.HOUR_OF_DAY)
     * @param unit The unit to move each end of range the same distance
     */
    void roll(int calendarField, int unit);

    /**
     * Adds an amount to the specified field.
     * @param field Field to expand (e.g. Calendar.MINUTE)
     * @param unitsToAdd Number of units to add to field. Can be negative
     * @return This DateRange
     */
    MutableDateRange expandRange(int field, int unitsToAdd);

    /**
     * Sets the size of the field calender spanned of this range.
     * @param calendarField like Calendar.HOUR_OF_DAY
     * @param newSize new size
     * @param alignment Specifying how to align. Use ALIGN_CENTER_DOWN, ALIGN_CENTER_UP etc.
     */
    MutableDateRange setSize(int calendarField, int newSize, int alignment);

    /**
     * Sets the size of the field calender spanned of this range.
     * @param calendarField like Calendar.HOUR_OF_DAY
     * @param newSize new size
     * @param ratioToKeep The relative point of the range to keep.
     */
    MutableDateRange setSize(int calendarField, int newSize, AtRefRangeNumber ratioToKeep);

    /**
     * Cuts the specified range from this DateRange.
     * @param cutRange Range to be cut.
     */
    MutableDateRange cut(DateRangeI cutRange);

    /**
     * Adds a number of calender field units to the end and/or start of range, and rounds off.
     * @param field like Calendar.MINUTE
     * @param value how many units to add
     * @param inclusiveStart If true, then start time also changes, otherwise it stays the same (length of range changes)
     * @param inclusiveEnd If true, then end time also changes, otherwise it stays the same (length of range changes)
     * @param snap rounds the result to where it should. Can be null to set start and end to exactly what is inputted
     */
    void add(int field, long value, boolean inclusiveStart, boolean inclusiveEnd, DateRangeRounder snap);

    /**
     * Combines this date range with dateRange.
     * @param dateRange The range to combine with this one.
     */
    MutableDateRange union(DateRangeI dateRange);

    /**
     * Adds an arbitrary date range to this one, so that start is the same as the start of the earliest
     * of the two dates and end is the same as the end of the latest.
     * @param dateRange The date range to add to this one.
     * @return This DateRange
     */
    MutableDateRange addRange(DateRangeI dateRange);

    /**
     * Sets end of this range to the number of milliseconds that have passed since 1:st of January 1970 GMT.
     * @param endMillis Number of milliseconds since January 1:st 1970 GMT.
     * @param inclusiveEnd If true, the last millisecond of the interval is part of the range.
     */
    void setEndMillis(long endMillis, boolean inclusiveEnd);

    /**
     * Sets start of this range to the number of milliseconds that have passed since 1:st of January 1970 GMT.
     * @param startMillis Number of milliseconds since January 1:st 1970 GMT.
     */
    void setStartMillis(long startMillis);

    void setEndField(int field, int val);

    void setStartField(int field, int val);

    void setStartTime(Integer hour, Integer minute, Integer second, Integer millisecond);

    void setEndTime(Integer hour, Integer minute, Integer second, Integer millisecond, boolean sameDayIfDST);

    void addEnd(int field, long unit);

    void addStart(int field, long unit);

    /**
     * Read back through getHasDate and getHasTime on DateRangeI.
     */
    void setHasDate(boolean hasDate);

    void setHasTime(boolean hasTime);

    /**
     * All calls to PropertyChangeListeners will be postponed until
     * allowEvents is called.
     */
    void postponeEvents();

    /**
     * Event notifications will be fired to PropertyChangeListeners
     * if any changes where made after a call to postponeEvents().
     */
    void allowEvents();

    /**
     * Pair postponeEvents with allowEvents. Until allowEvents is called, no property change events
     * reach listeners.
     */
    MutableDateRange cutAway(DateRangeI cutRange);
}
