package com.solterio.util.gfx.geometry.numbers;

/**
 * A number that needs no reference to be resolved.
 */
public interface AtNumber extends AtRefNumber
{
	float getValue();

	/**
	 * Like {@link #getValue()} but rounded.
	 */
	int getIntValue();
}
