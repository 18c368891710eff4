/*
 * Decides whether a position among count items is selected. The index must first lie inside
 * optional start and end bounds. It must then either be the last item, equal a single offset, or
 * sit a whole number of intervals from the offset. Instances are immutable, and a persistence
 * delegate rebuilds them through the four-argument constructor.
 */
package com.solterio.util.repetition;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public class DefaultRepetition implements Repetition {

    public static final int INTERVAL_ONCE = Integer.MAX_VALUE;
    public static final int OFFSET_LAST = Integer.MAX_VALUE;

    private final transient int offset;
    private final transient int interval;
    private final transient AtRefRangeNumber startIndex;
    private final transient AtRefRangeNumber endIndex;

    static {
        // The delegate reads these four properties through their getters and passes them, in this
        // order, to the four-argument constructor, so the names and that constructor's parameter
        // order must stay in step.
        IOUtil.setDelegate(DefaultRepetition.class, new DefaultPersistenceDelegate(new String[]{"offset", "interval", "startIndex", "endIndex"}));
    }

    /**
     * Offset 0 and interval 1 with no bounds select every index, since (index - 0) % 1 is always
     * 0.
     */
    public DefaultRepetition() {
        this(0, 1, null, null);
    }

    public DefaultRepetition(int offset, int interval) {
        this(offset, interval, null, null);
    }

    /**
     * Here the middle parameter is the end index, not the interval; an end below the offset leaves
     * no upper bound, so (5, 3, 2) gets none.
     */
    public DefaultRepetition(int offset, int endIndex, int interval) {
        this(offset, interval, new AtStart(offset), endIndex >= offset ? new AtStart(endIndex) : null);
    }

    public DefaultRepetition(int offset, int interval, AtRefRangeNumber startIndex, AtRefRangeNumber endIndex) {
        this.offset = offset;
        this.interval = interval;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public boolean appliesTo(int index, int count) {
        if (startIndex != null && index < startIndex.getValue(0f, count))
            return false;

        if (endIndex != null && index > endIndex.getValue(0f, count))
            return false;

        // This check comes before INTERVAL_ONCE, so OFFSET_LAST wins when both constants are set.
        if (offset == OFFSET_LAST) {
            return index == count - 1;

        } else if (interval == INTERVAL_ONCE) {
            return index == offset;
        }

        // With offset 2 and interval 3, indices 2, 5 and 8 match and 4 does not; because Java's %
        // keeps the sign, an index before the offset also matches when the gap is a multiple of
        // the interval; an interval of 0 throws ArithmeticException.
        return ((index - offset) % interval) == 0;
    }

    public int getOffset() {
        return offset;
    }

    public int getInterval() {
        return interval;
    }

    public AtRefRangeNumber getStartIndex() {
        return startIndex;
    }

    public AtRefRangeNumber getEndIndex() {
        return endIndex;
    }

    public String toString() {
        return "Start at: " + offset + " and repeat every: " + interval +
                (startIndex != null ? ", startIndex: " + startIndex : "") +
                (endIndex != null ? ", endIndex: " + endIndex : "");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof DefaultRepetition))
            return false;

        final DefaultRepetition that = (DefaultRepetition) o;

        return offset == that.offset && interval == that.interval && MigUtil.equals(endIndex, that.endIndex) &&
                MigUtil.equals(startIndex, that.startIndex);
    }

    /**
     * Uses only offset and interval, which equals also compares, so equal objects share a hash.
     */
    public int hashCode() {
        return 31 * offset + interval;
    }
}
