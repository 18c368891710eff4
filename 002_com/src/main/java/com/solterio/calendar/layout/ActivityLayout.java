package com.solterio.calendar.layout;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Abstract superclass of all layouts. Extend this class (or any subclass of it) if you want to create your
 * own layouts.<p>
 *
 * An <code>ActivityLayout</code> may only modify the bounds of the <code>ActivityView</code>s it is
 * passed in the <code>layout(...)</code> method.<p>
 *
 * You must implement the <code>layout(...)</code> method, which is the main worker method of the layout. In this method, the
 * layout must set the bounds of the <code>ActivityView</code>s passed in. (when a view is outside the layout, setBounds(null) must
 * be called).
 */

public abstract class ActivityLayout implements Serializable {

    /**
     * Set from the field initializer, which calls the abstract getDefaultContexts() before any
     * subclass constructor body runs, so implementations must not depend on their own instance
     * fields. Written when serialized, as the initializer does not run when a layout is read back.
     */
    private String[] layoutContexts = getDefaultContexts();

    /**
     * Creates a new instance of ActivityLayout.
     */
    public ActivityLayout() {
    }

    /**
     * Commisions this layout to perform a layout of activitys that are in the date range <code>dateRange</code>.
     *
     * @param dateGrid The date grid.
     * @param activityList The activitys to lay out.
     * @param occupied An ArrayList with Rectangles for the occupied areas in the grid base comp space.
     * @param dateRange The area that the flat list <code>activityList</code> is guaranteed not to leak outside. May be null.
     * @return The activitys that could not be placed.
     */
    public abstract TimeSpanList layout(DateGrid dateGrid, TimeSpanList activityList, ArrayList occupied, ImmutableDateRange dateRange);

    /**
     * Returns the priority that this layout returns for the activity view passed in.
     *
     * @param activityView The activity view to investigate
     * @return The priority that this layout can handle the activity view.
     */
    public abstract int getLayoutPriority(ActivityView activityView);

    /**
     * Returns the default contexts for this class.
     *
     * @return the default contexts for this class.
     */
    public abstract String[] getDefaultContexts();

    /**
     * Returns <code>true</code> if the <code>contextName</code> passed in is one of the contexts for this layout.
     *
     * @param contextName The context to check.
     * @return <code>true</code> if one of the context names for this layout.
     */
    protected boolean isInContexts(String contextName) {
        // A null context never matches; comparison uses equals, so it is case sensitive.
        if (contextName != null) {
            for (int i = 0; i < layoutContexts.length; i++)
                if (contextName.equals(layoutContexts[i]))
                    return true;
        }
        return false;
    }

    /**
     * Returns the contexts for this layout.
     *
     * @return the contexts for this layout.
     */
    public String[] getLayoutContexts() {
        // Returns the array held by this layout, so changing its elements changes the contexts in
        // use.
        return layoutContexts;
    }

    /**
     * Sets the contexts for this layout.
     *
     * @param layoutContexts the contexts for this layout. Null will result in the default contexts.
     */
    public void setLayoutContexts(String[] layoutContexts) {
        // Null installs a fresh default array; a non-null array is stored as given.
        this.layoutContexts = layoutContexts != null ? layoutContexts : getDefaultContexts();
    }

    /**
     * Returns a string representation of the receiver.
     * @return a string representation of the receiver
     */
    public String toString() {
        // Identity hash in hex, so two layouts with equal properties still print differently.
        return MigUtil.getSimpleClassName(getClass()) + "@" + Integer.toString(System.identityHashCode(this), 16);
    }
}
