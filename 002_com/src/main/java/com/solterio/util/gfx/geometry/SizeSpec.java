package com.solterio.util.gfx.geometry;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

/**
 * A minimum, preferred and maximum size. Each may be <code>null</code>: no minimum, the minimum as
 * the preferred size, no maximum.
 */
public class SizeSpec
{
	private final AtRefNumber min;
	private final AtRefNumber preferred;
	private final AtRefNumber max;

	public SizeSpec(AtRefNumber min, AtRefNumber preferred, AtRefNumber max)
	{
		this.min = min;
		this.preferred = preferred;
		this.max = max;
	}

	public AtRefNumber getMin()
	{
		return min;
	}

	public AtRefNumber getPreferred()
	{
		return preferred;
	}

	public AtRefNumber getMax()
	{
		return max;
	}
}
