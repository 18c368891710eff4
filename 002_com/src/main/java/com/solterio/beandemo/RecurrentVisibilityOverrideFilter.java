/*
 * Overrides an activity view's visibility: Visibility.TRUE when its activity is recurrent, and
 * Visibility.FALSE otherwise, whatever the incoming value.
 */
package com.solterio.beandemo;

import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.activity.view.ActivityView;

class RecurrentVisibilityOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	RecurrentVisibilityOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object visibility) {
		return ((ActivityView) activityView).getModel().isRecurrent() ? Visibility.TRUE : Visibility.FALSE;
	}
}
