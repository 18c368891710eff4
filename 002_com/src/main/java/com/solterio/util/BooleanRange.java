package com.solterio.util;

import java.io.Serializable;

/**
 * A range of sizes, both ends included, along the width (horizontal) or the height.
 */
public final class BooleanRange implements Serializable
{
	private final int rangeStart;
	private final int rangeEnd;
	private final boolean horizontal;

	public BooleanRange(int rangeStart, int rangeEnd, boolean horizontal)
	{
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.horizontal = horizontal;
	}

	public int getRangeStart()
	{
		return rangeStart;
	}

	public int getRangeEnd()
	{
		return rangeEnd;
	}

	public boolean getHorizontal()
	{
		return horizontal;
	}
}
