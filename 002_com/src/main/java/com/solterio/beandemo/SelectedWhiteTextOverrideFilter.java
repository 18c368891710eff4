package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;

import java.awt.Color;

class SelectedWhiteTextOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	SelectedWhiteTextOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	/**
	 * White is applied only to selected views, checked with isSelected. Others keep the incoming
	 * value.
	 */
	public Object getOverride(Object activityView, Object color) {
		return AppFrame.isSelected(frame, activityView) ? Color.WHITE : color;
	}
}
