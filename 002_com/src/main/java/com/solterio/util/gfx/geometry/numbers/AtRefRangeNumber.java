package com.solterio.util.gfx.geometry.numbers;

/**
 * A number that is resolved against a reference range, e.g. the start and end of a side of a
 * rectangle.
 */
public interface AtRefRangeNumber
{
	/**
	 * @param start The start of the reference range.
	 * @param end The end of the reference range.
	 * @return The value within (or relative to) the range.
	 */
	float getValue(float start, float end);

	/**
	 * Like {@link #getValue(float, float)} but rounded.
	 */
	int getIntValue(float start, float end);
}
