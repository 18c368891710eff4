package com.solterio.util.gfx.geometry.numbers;

/**
 * A number that is resolved against a reference size (an extent, not a position). The range form
 * measures from the start of the range.
 */
public interface AtRefNumber extends AtRefRangeNumber
{
	/**
	 * @param ref The reference size.
	 */
	float getValue(float ref);

	/**
	 * Like {@link #getValue(float)} but rounded.
	 */
	int getIntValue(float ref);
}
