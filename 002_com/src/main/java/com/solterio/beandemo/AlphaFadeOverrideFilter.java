/*
 * Overrides an activity view's color. Selected views get the color passed through
 * GfxUtil.alphaColor with 235. Views that are only highlighted or secondary keep the given color,
 * and all other views get null.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.util.gfx.GfxUtil;

import java.awt.Color;

class AlphaFadeOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	AlphaFadeOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object activityView, Object color) {
		if (AppFrame.isSelected(frame, activityView))
			color = GfxUtil.alphaColor((Color) color, 235);

		return !AppFrame.isHighlighted(frame, activityView) && !AppFrame.isSecondary(frame, activityView)&& !AppFrame.isSelected(frame, activityView) ? null : color;
	}
}
