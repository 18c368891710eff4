/*
 * Overrides an activity view's visibility: Visibility.TRUE when the frame reports the view as
 * selected, and Visibility.FALSE otherwise.
 */
package com.solterio.beandemo;

import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.OverrideFilter;

class SelectedVisibilityOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	SelectedVisibilityOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object visibility) {
		return AppFrame.isSelected(frame, activityView) ? Visibility.TRUE : Visibility.FALSE;
	}
}
