package com.solterio.util.dates;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * This class rounds the start and/or the end of a DateRange to
 * a value that is dividable
 * by a certain number of milliseconds, e.g. 10000. The returned value
 * is always the rounded to value which is closest to the original one.
 */
public class MillisRounder implements DateRangeRounder {

    private final transient long millis;
    private final transient boolean roundStart;
    private final transient boolean roundEnd;
    private final transient boolean keepSameLength;

    static {
        IOUtil.setDelegate(MillisRounder.class, new DefaultPersistenceDelegate(new String[]{"millis", "roundStart", "roundEnd", "keepSameLength"}));
    }

    /**
     * Creates an instance of this class.
     * @param millis The number of milliseconds to round to.
     * @param roundStart If true, the start time will be rounded.
     * @param roundEnd  If true, the end time will be rounded.
     * @param keepSameLength If true, the length of the range will not be changed. Can not be true
     * if both start and end are rounded.
     */
    public MillisRounder(long millis, boolean roundStart, boolean roundEnd, boolean keepSameLength) {
        this.millis = millis;
        this.roundStart = roundStart;
        this.roundEnd = roundEnd;
        this.keepSameLength = keepSameLength;
    }

    /**
     * Changes the given range in place and returns it. The keepSameLength rule is checked here,
     * not in the constructor, so an invalid combination is only rejected on the first call.
     */
    public MutableDateRange round(final MutableDateRange dateRange) {

        if (keepSameLength && roundStart && roundEnd) {
            throw new IllegalArgumentException("keepSameLength can't be true if both ends of a DateRange are rounded!");
        }

        // Postponing events means listeners see one change instead of one for each setter below.
        dateRange.postponeEvents();

        long msLen = 0;

        if (keepSameLength) {
            // The length is captured before either end is moved.
            msLen = dateRange.getMillisSpanned(false, true);
        }

        if (roundStart) {
            dateRange.setStartMillis(roundToGrain(dateRange.getStartMillis()));
        }

        if (roundEnd) {
            dateRange.setEndMillis(roundToGrain(dateRange.getEndMillis(true)), true);
        }

        if (keepSameLength) {
            // Only one end was rounded. The other end is moved so the length is restored.
            if (roundStart) {
                dateRange.setEndMillis(dateRange.getStartMillis() + msLen, true);
            } else {
                dateRange.setStartMillis(dateRange.getEndMillis(true) - msLen);
            }
        }

        dateRange.allowEvents();

        return dateRange;

    }

    /**
     * Returns the grain of this rounder.
     * @return The grain of this rounder.
     */
    public long getMillis() {
        return millis;
    }

    /**
     * Returns true if the start of a DateRange will be rounded.
     * @return True if the start of a DateRange will be rounded.
     */
    public boolean getRoundStart() {
        return roundStart;
    }

    /**
     * Returns true if the end of a DateRange will be rounded.
     * @return True if the end of a DateRange will be rounded.
     */
    public boolean getRoundEnd() {
        return roundEnd;
    }

    /**
     * Returns true if the start or the end of a DateRange can be modified to
     * keep the range length the same.
     * @return True if start or end of a DateRange can be modified to keep the length the same.
     */
    public boolean getKeepSameLength() {
        return keepSameLength;
    }

    private final long roundToGrain(long millisUnrounded) {
        // A grain of zero leaves the value unchanged.
        if (millis == 0) {
            return millisUnrounded;
        }
        // Adding half the grain makes the truncation round to the nearest value, with halves
        // rounding up. With millis 10000: 14999 becomes 10000 and 15000 becomes 20000.
        millisUnrounded += millis >> 1;

        return millisUnrounded - (millisUnrounded % millis);
    }

}
