/*
 * Override filter that returns null for any object and value, and never uses its frame.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.OverrideFilter;

class NullOverrideFilter implements OverrideFilter {

	final AppFrame frame;

	NullOverrideFilter(AppFrame frame) {
		this.frame = frame;
	}

	public Object getOverride(Object obj, Object oValue) {
		return null;
	}
}
