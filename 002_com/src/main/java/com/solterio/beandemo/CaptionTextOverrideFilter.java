/*
 * Overrides an activity view's caption: views that are not highlighted show only the start time
 * and summary, and highlighted ones keep their original text.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;

class CaptionTextOverrideFilter implements OverrideFilter {
	final AppFrame frame;

	CaptionTextOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object originalText) {
		if (!AppFrame.isHighlighted(frame, activityView))
			return "$startTime$ $summary$";
		else
			return originalText;
	}
}
