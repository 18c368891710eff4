/*
 * Overrides an activity view's color with white when the view is highlighted, secondary or
 * selected, and otherwise keeps the given color.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;

import java.awt.Color;

class DimmedColorOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	DimmedColorOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object color) {
		return (AppFrame.isHighlighted(frame, activityView) || AppFrame.isSecondary(frame, activityView) || AppFrame.isSelected(frame, activityView))
				? Color.WHITE
				: color;
	}
}
