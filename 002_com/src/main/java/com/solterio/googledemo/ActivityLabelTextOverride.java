/*
 * Returns a label template for an activity view, using $startTime$ and $summary$ placeholders,
 * chosen by MainFrame's classification of the activity's date range.
 */
package com.solterio.googledemo;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;

class ActivityLabelTextOverride implements OverrideFilter {
    ActivityLabelTextOverride(MainFrame frame) {
        this.frame = frame;
    }

    final MainFrame frame;

    @Override
	public Object getOverride(Object obj, Object val) {
        Activity act = ((ActivityView)obj).getModel();
        final int classifier = frame.classifyRange(act.getBaseDateRange());
        // Class 0 gives the start time then the summary, class 1 gives the summary only, and any
        // other class puts the start time in parentheses before the summary.
        return classifier == 0 ? "$startTime$ $summary$" :
                (classifier == 1 ? "$summary$" : "($startTime$) $summary$");
    }
}
