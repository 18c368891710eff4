package com.solterio.util.dates;

import java.util.ArrayList;

/**
 * An ordered list of time spans, e.g. the activity views to lay out in a grid.
 */
public class TimeSpanList {

    private final ArrayList spans;

    public TimeSpanList() {
        this(10);
    }

    public TimeSpanList(int initialCapacity) {
        spans = new ArrayList(initialCapacity);
    }

    public int size() {
        return spans.size();
    }

    public TimeSpan get(int index) {
        return (TimeSpan) spans.get(index);
    }

    public void add(TimeSpan timeSpan) {
        spans.add(timeSpan);
    }

    /**
     * Returns the spans that overlap <code>range</code>, in the order of this list.
     * @param range The range to test against.
     * @param includeTouching If true, spans that only touch the range (end right before its start
     * or start right after its end) are taken as well.
     * @param transitive If true, spans that overlap (or touch) a span already taken are taken too,
     * so the whole cluster around the range is returned.
     * @return A new list. Never <code>null</code>.
     */
    public TimeSpanList getOverlapCluster(DateRangeI range, boolean includeTouching, boolean transitive) {
        int size = spans.size();
        boolean[] taken = new boolean[size];
        ArrayList hits = new ArrayList();
        hits.add(range);
        for (int h = 0; h < hits.size(); h++) {
            DateRangeI hit = (DateRangeI) hits.get(h);
            for (int i = 0; i < size; i++) {
                if (taken[i])
                    continue;
                DateRangeI dr = get(i).getDateRangeForReading();
                if (includeTouching ? hit.isContinuous(dr) : hit.isOverlapping(dr)) {
                    taken[i] = true;
                    if (transitive)
                        hits.add(dr);
                }
            }
        }
        TimeSpanList cluster = new TimeSpanList(size);
        for (int i = 0; i < size; i++) {
            if (taken[i])
                cluster.add(get(i));
        }
        return cluster;
    }
}
