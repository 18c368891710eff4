/*
 * Places a value at a fixed fraction of a reference. The size form scales the size, and the range
 * form interpolates linearly from the range start toward its end. START, CENTER and END stand for
 * the fractions 0, .5 and 1.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public final class AtFraction implements AtRefNumber
{
	public static final AtFraction START = new AtFraction(0);
	public static final AtFraction CENTER = new AtFraction(.5f);
	public static final AtFraction END = new AtFraction(1);

	private final transient float fraction;

	static
	{
		IOUtil.setDelegate(AtFraction.class, new DefaultPersistenceDelegate(new String[]{"fraction"}));
	}


	public AtFraction(float fraction)
	{
		this.fraction = fraction;
	}

	@Override
	public float getValue(float refSz)
	{
		return refSz*fraction;
	}

	@Override
	public int getIntValue(float refSz)
	{
		return (int) (refSz*fraction +.5f);
	}

	@Override
	public final float getValue(float refStart, float refEnd)
	{
		// For example, start 10, end 30 and fraction .25 give 10 + 20*.25 = 15, and a fraction of
		// 1 gives the end itself.
		return refStart + (refEnd - refStart)*fraction;
	}

	@Override
	public final int getIntValue(float refStart, float refEnd)
	{
		// Adding .5 before the cast rounds 14.6 up to 15, while negative results truncate toward
		// zero.
		return (int) (refStart + (refEnd - refStart)*fraction +.5f);
	}

	public final float getFraction()
	{
		return fraction;
	}

	@Override
	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + " fraction: " + getFraction();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || (o instanceof AtFraction) == false) return false;

		return ((AtFraction)o).getFraction() == getFraction();
	}
}
