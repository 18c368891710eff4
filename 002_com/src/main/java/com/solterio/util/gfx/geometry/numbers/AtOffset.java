/*
 * Shifts a reference by a fixed offset. The size form adds the offset to the size, and the range
 * form adds it to the range start, ignoring the end. OFFSET0 returns the reference unchanged.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public final class AtOffset implements AtRefNumber
{
	public static final AtOffset OFFSET0 = new AtOffset(0f);

	private final transient float offset;

	static
	{
		// The transient offset is persisted through the property read by getOffset and passed back
		// to the constructor on decode.
		IOUtil.setDelegate(AtOffset.class, new DefaultPersistenceDelegate(new String[]{"offset"}));
	}


	public AtOffset(float offset)
	{
		this.offset = offset;
	}

	@Override
	public float getValue(float refSz)
	{
		return refSz + offset;
	}

	@Override
	public int getIntValue(float refSz)
	{
		// For example, size 10 with offset 2.6 gives 12.6, plus .5 is 13.1, which the cast turns
		// into 13.
		return (int) (refSz+offset+.5f);
	}

	@Override
	public final float getValue(float refStart, float refEnd)
	{
		return refStart + offset;
	}

	@Override
	public final int getIntValue(float refStart, float refEnd)
	{
		return (int) (refStart+offset+.5f);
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
		if ((o instanceof AtOffset) == false) return false;

		return ((AtOffset)o).getOffset() == getOffset();
	}

}
