/*
 * A single shared instance that follows its reference. The size form returns the size itself, and
 * the range form returns the range start, ignoring the end.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

public final class AtFollow implements AtRefNumber
{
	private static final AtFollow instance = new AtFollow();

	static
	{
		// Encoded as a call to getInstance, so decoding yields the shared instance rather than a
		// new object.
		IOUtil.setDelegate(AtFollow.class, new AtFollowPersistenceDelegate());
	}

	public static AtFollow getInstance()
	{
		return instance;
	}

	private AtFollow()
	{
	}

	@Override
	public float getValue(float refSz)
	{
		return refSz;
	}

	@Override
	public int getIntValue(float refSz)
	{
		return (int) (refSz + .5f);
	}

	@Override
	public final float getValue(float refStart, float refEnd)
	{
		return refStart;
	}

	@Override
	public final int getIntValue(float refStart, float refEnd)
	{
		return (int) (refStart + .5f);
	}

	@Override
	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass());
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		return (o instanceof AtFollow);
	}
}
