/*
 * Resolves a position relative to the end of a start–end range by adding a fixed offset to the end
 * and ignoring the start. The class registers its XML persistence delegate with IOUtil when it
 * loads.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public final class AtEnd implements AtRefRangeNumber
{
	public static final AtRefRangeNumber END0 = new AtEnd(0);
	/**
	 * An offset of -1 gives one unit before the end, so an end of 100 gives 99.
	 */
	public static final AtRefRangeNumber END1 = new AtEnd(-1);

	private final transient float offset;

	static
	{
		IOUtil.setDelegate(AtEnd.class, new DefaultPersistenceDelegate(new String[]{"offset"}));
	}


	public AtEnd(float offset)
	{
		this.offset = offset;
	}

	@Override
	public final float getValue(float start, float end)
	{
		return offset + end;
	}

	@Override
	public final int getIntValue(float start, float end)
	{
		return (int) (offset + end + .5f);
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
		if ((o instanceof AtEnd) == false) return false;

		return ((AtEnd)o).getOffset() == getOffset();
	}
}
