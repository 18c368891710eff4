/*
 * Overrides an activity view's color with white when the view is selected, and otherwise keeps the
 * given color.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;

import java.awt.Color;

class SelectedWhiteOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	SelectedWhiteOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object color) {
		return AppFrame.isSelected(frame, activityView) ? Color.WHITE : color;
	}
}
