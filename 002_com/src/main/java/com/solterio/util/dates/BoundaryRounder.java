package com.solterio.util.dates;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * This class rounds the start and/or the end of a DateRange out to a boundary of a range type,
 * e.g. whole days (44), and keeps the number of such units between a minimum and a maximum.
 */
public class BoundaryRounder implements DateRangeRounder {

    private final transient Integer boundary;
    private final transient boolean roundStart;
    private final transient boolean roundEnd;
    private final transient boolean keepSameLength;
    private final transient Integer minCount;
    private final transient Integer maxCount;
    private final transient Integer cutAlignment;

    static {
        IOUtil.setDelegate(BoundaryRounder.class, new DefaultPersistenceDelegate(new String[]{"boundary", "roundStart", "roundEnd", "keepSameLength", "minCount", "maxCount", "cutAlignment"}));
    }

    /**
     * Creates an instance of this class.
     * @param boundary The range type or calendar field to round to, e.g. 44 for days. If
     * <code>null</code> nothing is done.
     * @param roundStart If true, the start is moved back to its boundary.
     * @param roundEnd If true, the end is moved on to its boundary.
     * @param keepSameLength If true, the end that is not rounded is moved so that the length stays.
     * @param minCount The least number of whole units, or <code>null</code>.
     * @param maxCount The most number of whole units, or <code>null</code>.
     * @param cutAlignment How the range is aligned when it is resized to minCount or maxCount, one of
     * the <code>MutableDateRange.ALIGN_</code> constants; other values and <code>null</code> keep
     * the start.
     */
    public BoundaryRounder(Integer boundary, boolean roundStart, boolean roundEnd, boolean keepSameLength, Integer minCount, Integer maxCount, Integer cutAlignment) {
        this.boundary = boundary;
        this.roundStart = roundStart;
        this.roundEnd = roundEnd;
        this.keepSameLength = keepSameLength;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.cutAlignment = cutAlignment;
    }

    /**
     * Changes the given range in place and returns it.
     */
    public MutableDateRange round(MutableDateRange dateRange) {
        if (boundary == null)
            return dateRange;

        int field = boundary.intValue();
        dateRange.postponeEvents();

        long msLen = dateRange.getMillisSpanned(false, true);
        if (roundStart)
            dateRange.setStartToBoundaryExpand(field);
        if (roundEnd)
            dateRange.setEndToBoundaryExpand(field);

        if (keepSameLength) {
            if (roundStart) {
                dateRange.setEndMillis(dateRange.getStartMillis() + msLen, true);
            } else {
                dateRange.setStartMillis(dateRange.getEndMillis(true) - msLen);
            }
        }

        int align = cutAlignment != null ? cutAlignment.intValue() : MutableDateRange.ALIGN_START;
        int size = dateRange.getSize(field, false);
        if (minCount != null && size < minCount.intValue()) {
            dateRange.setSize(field, minCount.intValue(), align);
        } else if (maxCount != null && size > maxCount.intValue()) {
            dateRange.setSize(field, maxCount.intValue(), align);
        }

        dateRange.allowEvents();
        return dateRange;
    }

    public Integer getBoundary() {
        return boundary;
    }

    public boolean getRoundStart() {
        return roundStart;
    }

    public boolean getRoundEnd() {
        return roundEnd;
    }

    public boolean getKeepSameLength() {
        return keepSameLength;
    }

    public Integer getMinCount() {
        return minCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public Integer getCutAlignment() {
        return cutAlignment;
    }
}
