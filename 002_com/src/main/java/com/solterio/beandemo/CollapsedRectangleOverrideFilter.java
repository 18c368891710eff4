/*
 * Overrides an activity view's bounds: a view that is selected but not highlighted gets a 1-by-1
 * rectangle at the origin, and any other view keeps its rectangle.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;

import java.awt.Rectangle;

class CollapsedRectangleOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	CollapsedRectangleOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object av, Object rectangle) {
		return (AppFrame.isSelected(frame, av) && !AppFrame.isHighlighted(frame, av)) ? new Rectangle(0, 0, 1, 1)
				: rectangle;
	}
}
