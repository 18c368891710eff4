/*
 * Overrides an activity view's visibility: Visibility.TRUE when the frame reports the view as
 * secondary, and Visibility.FALSE otherwise.
 */
package com.solterio.beandemo;

import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.OverrideFilter;

class SecondaryVisibilityOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	SecondaryVisibilityOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object visibility) {
		return AppFrame.isSecondary(frame, activityView) ? Visibility.TRUE : Visibility.FALSE;
	}
}
