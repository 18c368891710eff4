/*
 * Resolves a position relative to the start of a start–end range by adding a fixed offset to the
 * start and ignoring the end. It mirrors AtEnd, which adds the offset to the end instead.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public final class AtStart implements AtRefRangeNumber
{
	public static final AtRefRangeNumber START0 = new AtStart(0f);
	/**
	 * START1 lies one unit past the start, so a start of 4 gives 5.
	 */
	public static final AtRefRangeNumber START1 = new AtStart(1f);

	private final transient float offset;

	static
	{
		IOUtil.setDelegate(AtStart.class, new DefaultPersistenceDelegate(new String[]{"offset"}));
	}


	public AtStart(float offset)
	{
		this.offset = offset;
	}

	@Override
	public final float getValue(float start, float end)
	{
		return offset + start;
	}

	@Override
	public final int getIntValue(float start, float end)
	{
		// Rounds half up by adding .5 before the cast. A start of 4.3 with offset 1 gives 5.8,
		// which becomes 5.
		return (int) (offset+start+.5f);
	}

	public final float getOffset()
	{
		return offset;
	}

	@Override
	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + " offset: " + getOffset();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if ((o instanceof AtStart) == false) return false;

		return ((AtStart)o).getOffset() == getOffset();
	}
}
