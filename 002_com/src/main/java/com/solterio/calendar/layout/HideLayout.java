package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.RangeCount;
import com.solterio.util.dates.TimeSpanList;

import java.util.ArrayList;

/**
 * This class can be used to hide activitys shorter than (below) or longer than (above) a specified granularity and duration
 * (see <code>RangeCount</code>).
 */
public class HideLayout extends ActivityLayout {

    /**
     * Null disables that limit.
     */
    private RangeCount hideAbove;
    private RangeCount hideBelow;

    /**
     * Creates a new instance of HideLayout.
     */
    public HideLayout() {
        this(null, null);
    }

    public HideLayout(RangeCount hideBelow, RangeCount hideAbove) {
        this(hideBelow, hideAbove, null);
    }

    public HideLayout(RangeCount hideBelow, RangeCount hideAbove, String[] layoutContexts) {
        setHideBelow(hideBelow);
        setHideAbove(hideAbove);

        if (layoutContexts != null)
            setLayoutContexts(layoutContexts);
    }

    /**
     * Returns the duration/granularity below which all activitys are hidden.
     *
     * @return the duration/granularity below which all activitys are hidden (e.i. short ones).
     */
    public RangeCount getHideBelow() {
        return hideBelow;
    }

    /**
     * Sets the duration/granularity below which all activitys are hidden.
     *
     * @param hideBelow the duration/granularity below which all activitys are hidden (e.i. short ones).
     */
    public void setHideBelow(RangeCount hideBelow) {
        this.hideBelow = hideBelow;
    }

    /**
     * Returns the duration/granularity above which all activitys are hidden.
     *
     * @return the duration/granularity above which all activitys are hidden (e.i. long ones).
     */
    public RangeCount getHideAbove() {
        return hideAbove;
    }

    /**
     * Sets the duration/granularity above which all activitys are hidden.
     *
     * @param hideAbove the duration/granularity above which all activitys are hidden (e.i. long ones).
     */
    public void setHideAbove(RangeCount hideAbove) {
        this.hideAbove = hideAbove;
    }

    /**
     * Returns the priority of this layout for handling the <code>ActivityView</code> passed in.
     *
     * @param view The <code>ActivityView</code> to do the investigation for.
     * @return 20 if the view's layout context is one of this layout's contexts, 100 if the view is to be hidden
     * and -1 otherwise.
     */
    public int getLayoutPriority(ActivityView view) {
        String context = view.getModel().getLayoutContext();

        // The context check comes first, so a view naming this layout gets 20 even when it also
        // exceeds a limit.
        if (isInContexts(context))
            return 20;

        DateRangeI viewDR = view.getDateRangeForReading();

        // A view outside a limit gets 100, ahead of layouts returning 20 or less. Sizes are
        // measured in the RangeCount's type and compared strictly, so a size equal to the count is
        // never hidden: with a count of 2, hideAbove hides 3 and up, hideBelow hides 0 and 1.
        if (hideAbove != null && viewDR.getSize(hideAbove.getType(), false) > hideAbove.getCount())
            return 100;
        if (hideBelow != null && viewDR.getSize(hideBelow.getType(), false) < hideBelow.getCount())
            return 100;

        return -1;
    }

    public String[] getDefaultContexts() {
        return new String[]{"Hide"};
    }

    /**
     * Clears the bounds of all activitys passed in so that they are not shown.
     *
     * @param dateGrid      The date grid.
     * @param activityList The activitys to hide.
     * @param occupied     An ArrayList with Rectangles for the occupied areas in the grid base comp space.
     * @param dateRange    The area that the flat list <code>activityList</code> is guaranteed not to leak outside. May be <code>null</code>.
     * @return An empty list. Never <code>null</code>
     */
    public TimeSpanList layout(DateGrid dateGrid, TimeSpanList activityList, ArrayList occupied, ImmutableDateRange dateRange) {

        // Every view passed in is hidden with null bounds, and nothing is added to occupied, so
        // hidden views take no space from other layouts.
        for (int tsIx = 0, tsSize = activityList.size(); tsIx < tsSize; tsIx++) {
            ((ActivityView) activityList.get(tsIx)).setBounds(null);
        }

        // Nothing is ever relegated; the list is empty but never null.
        return new TimeSpanList(4);
    }

    /**
     * Compares the hide limits of this layout with another <code>HideLayout</code>.
     *
     * @param o The other object to compare against.
     * @return Returns true if the other layout is "equal to" this one.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HideLayout)) return false;
        final HideLayout other = (HideLayout) o;
        // Only the two limits are compared; layout contexts take no part.
        return MigUtil.equals(hideAbove, other.hideAbove) &&
                MigUtil.equals(hideBelow, other.hideBelow);
    }

    public int hashCode() {
        return 31 * (hideAbove != null ? hideAbove.hashCode() : 0) + (hideBelow != null ? hideBelow.hashCode() : 0);
    }
}
