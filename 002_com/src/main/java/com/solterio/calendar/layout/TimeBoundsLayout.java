package com.solterio.calendar.layout;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Places activity views by their time: along the primary dimension (the time axis of the cells) a
 * view covers the part of each secondary row (e.g. each week row or day column) that its range,
 * rounded by the rounder, covers. Across, views that overlap in time are put side by side in lines;
 * each view keeps one line in all its rows, the lowest that no view placed before it that overlaps
 * it has. Without a preferred size a view shares the row with the lines of the views it
 * overlaps.<p>
 *
 * A view that would not fit across its row is relegated and not shown.
 */
public class TimeBoundsLayout extends ActivityLayout {

    private transient AtRefNumber minLength;
    private transient AtRefRangeNumber timeStart;
    private transient AtRefRangeNumber timeEnd;
    private transient AtRefRangeNumber acrossStart;
    private transient AtRefRangeNumber acrossEnd;
    private transient int gap;
    private transient AtRefNumber minSize;
    private transient AtRefNumber preferredSize;
    private transient AtRefNumber maxSize;
    private transient BoundaryRounder rounder;

    /**
     * @param minLength the least length of a view along the time axis, in pixels.
     * @param timeStart where in its time span a view starts, e.g. AtStart(2) two pixels in.
     * @param timeEnd where in its time span a view ends.
     * @param acrossStart where in the row across the first line starts, e.g. AtStart(18) below a label.
     * @param acrossEnd where in the row across the lines end.
     * @param gap the pixels between lines.
     * @param minSize the least size of a line across, or <code>null</code>.
     * @param preferredSize the size of a line across, or <code>null</code> to share the row among
     * the lines of the views that overlap.
     * @param maxSize the largest size of a line across, or <code>null</code>.
     * @param layoutContexts the contexts, or <code>null</code> for {"TimeBounds"}.
     * @param rounder rounds the ranges of the views before they are placed (e.g. to whole days), or
     * <code>null</code>.
     */
    public TimeBoundsLayout(AtRefNumber minLength, AtRefRangeNumber timeStart, AtRefRangeNumber timeEnd, AtRefRangeNumber acrossStart, AtRefRangeNumber acrossEnd,
                            int gap, AtRefNumber minSize, AtRefNumber preferredSize, AtRefNumber maxSize, String[] layoutContexts, BoundaryRounder rounder) {
        this.minLength = minLength;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.acrossStart = acrossStart;
        this.acrossEnd = acrossEnd;
        this.gap = gap;
        this.minSize = minSize;
        this.preferredSize = preferredSize;
        this.maxSize = maxSize;
        this.rounder = rounder;
        if (layoutContexts != null)
            setLayoutContexts(layoutContexts);
    }

    /**
     * @return 20 for a view naming one of the contexts, else 10: this layout takes any view.
     */
    public int getLayoutPriority(ActivityView activityView) {
        return isInContexts(activityView.getModel().getLayoutContext()) ? 20 : 10;
    }

    public String[] getDefaultContexts() {
        return new String[]{"TimeBounds"};
    }

    public TimeSpanList layout(DateGrid dateGrid, TimeSpanList activityList, ArrayList occupied, ImmutableDateRange dateRange) {
        TimeSpanList relegated = new TimeSpanList();
        int count = activityList.size();
        DateRangeI[] ranges = new DateRangeI[count];
        int[] lines = new int[count];
        int[] lineCounts = new int[count];
        int[] subRows = new int[count];
        for (int i = 0; i < count; i++)
            subRows[i] = findSubRow(dateGrid, 0, ((ActivityView) activityList.get(i)).getModel());
        for (int i = 0; i < count; i++) {
            MutableDateRange r = new DateRange(((ActivityView) activityList.get(i)).getViewDateRange());
            ranges[i] = rounder != null ? rounder.round(r) : r;
            // The lowest line no overlapping view before this one has.
            boolean[] taken = new boolean[i + 1];
            for (int j = 0; j < i; j++) {
                if (ranges[j].isOverlapping(ranges[i]) && subRows[j] == subRows[i])
                    taken[lines[j]] = true;
            }
            while (taken[lines[i]])
                lines[i]++;
        }
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                if (ranges[j].isOverlapping(ranges[i]) && subRows[j] == subRows[i])
                    lineCounts[i] = Math.max(lineCounts[i], lines[j] + 1);
            }
        }

        boolean horz = dateGrid.getPrimaryDimension() == 0;
        for (int i = 0; i < count; i++) {
            ActivityView view = (ActivityView) activityList.get(i);
            Rectangle[] spans = dateGrid.getBoundsForDateRange(ranges[i], 0);
            ArrayList bounds = new ArrayList(spans.length);
            for (int s = 0; s < spans.length; s++) {
                Rectangle sp = spans[s];
                int t1 = horz ? sp.x : sp.y, t2 = t1 + (horz ? sp.width : sp.height);
                int a1 = horz ? sp.y : sp.x, a2 = a1 + (horz ? sp.height : sp.width);
                // In a row split into category sub rows, the view keeps to the sub row of its activity.
                GridRow[] rows = dateGrid.getGridRows(1);
                for (int r = 0; subRows[i] >= 0 && r < rows.length; r++) {
                    if (a1 >= rows[r].getStart() && a1 < rows[r].getEnd()) {
                        GridRow sub = rows[r].getGridRowsDeep()[subRows[i]];
                        a1 = sub.getStart();
                        a2 = sub.getEnd();
                    }
                }
                int ts = timeStart != null ? timeStart.getIntValue(t1, t2) : t1;
                int te = Math.max(timeEnd != null ? timeEnd.getIntValue(t1, t2) : t2, ts + (minLength != null ? minLength.getIntValue(0) : 0));
                int as = acrossStart != null ? acrossStart.getIntValue(a1, a2) : a1;
                int ae = acrossEnd != null ? acrossEnd.getIntValue(a1, a2) : a2;
                int size = preferredSize != null ? preferredSize.getIntValue(ae - as) : (ae - as - gap * (lineCounts[i] - 1)) / lineCounts[i];
                if (minSize != null)
                    size = Math.max(size, minSize.getIntValue(ae - as));
                if (maxSize != null)
                    size = Math.min(size, maxSize.getIntValue(ae - as));
                int lineStart = as + lines[i] * (size + gap);
                if (lineStart + size > ae) {
                    relegated.add(ranges[i].getImmutable());
                    continue;
                }
                Rectangle r = horz ? new Rectangle(ts, lineStart, te - ts, size) : new Rectangle(lineStart, ts, size, te - ts);
                bounds.add(r);
                occupied.add(new Rectangle(r));
            }
            view.setBounds(bounds.isEmpty() ? null : (Rectangle[]) bounds.toArray(new Rectangle[bounds.size()]));
        }
        return relegated;
    }

    /**
     * @return the index in the deep sub rows of the secondary row of the last leaf sub row that
     * takes the activity, or -1 if none does.
     */
    private static int findSubRow(DateGrid dateGrid, int row, Activity act) {
        GridRow[] rows = dateGrid.getGridRows(1);
        GridRow[] subs = rows.length > row ? rows[row].getGridRowsDeep() : null;
        for (int j = subs != null ? subs.length - 1 : -1; j >= 0; j--) {
            if (subs[j].isLeaf() && subs[j].accept(act))
                return j;
        }
        return -1;
    }
}
