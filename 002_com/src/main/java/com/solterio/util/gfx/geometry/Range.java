package com.solterio.util.gfx.geometry;

/**
 * A mutable range along one axis, from start to end.
 */
public final class Range
{
	private float start;
	private float end;

	public Range(float start, float end)
	{
		this.start = start;
		this.end = end;
	}

	public float getStart()
	{
		return start;
	}

	public void setStart(float start)
	{
		this.start = start;
	}

	public float getEnd()
	{
		return end;
	}

	public void setEnd(float end)
	{
		this.end = end;
	}
}
