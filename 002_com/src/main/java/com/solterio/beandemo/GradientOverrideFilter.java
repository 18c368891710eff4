/*
 * Overrides a selected activity view's color with a horizontal gradient across its first bounds
 * rectangle. The gradient runs from the opaque color crossed 0.15 toward white at the left edge to
 * 0.4 toward white at the right edge. Views that are not selected keep the given color.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Rectangle;

class GradientOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	GradientOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object color) {
		if (AppFrame.isSelected(frame, activityView)) {
			Color opaque = GfxUtil.alphaColor((Color) color, 255);
			Rectangle bounds = ((ActivityView) activityView).getBounds()[0];
			return new GradientPaint(
					bounds.x,
					0,
					GfxUtil.getCrossColor(opaque, Color.WHITE, 0.15f),
					bounds.x + bounds.width,
					0,
					GfxUtil.getCrossColor(opaque, Color.WHITE, 0.4f));
		}

		return color;
	}
}
