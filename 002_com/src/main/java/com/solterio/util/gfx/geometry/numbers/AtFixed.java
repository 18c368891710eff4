/*
 * Holds a constant that every overload returns unchanged, whatever reference size or range is
 * passed, so it can stand wherever a reference-relative number is expected.
 */
package com.solterio.util.gfx.geometry.numbers;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public final class AtFixed implements AtNumber
{
	public static final AtRefNumber FIXED0 = new AtFixed(0f);
	public static final AtRefNumber FIXED1 = new AtFixed(1f);

	/**
	 * This is computed once in the constructor, and a decoded instance rebuilds it from value. For
	 * example, 2.5 gives 3, while -1.2 gives 0 because the cast truncates toward zero.
	 */
	private final transient int roundedValue;
	private final transient float value;

	static
	{
		// Both fields are transient, so the instance is persisted only through the value property,
		// which the decoder passes back to the constructor.
		IOUtil.setDelegate(AtFixed.class, new DefaultPersistenceDelegate(new String[]{"value"}));
	}


	public AtFixed(float value)
	{
		this.value = value;
		roundedValue = (int) (value + .5f);
	}

	@Override
	public final float getValue()
	{
		return value;
	}

	@Override
	public final int getIntValue()
	{
		return roundedValue;
	}

	@Override
	public final float getValue(float refSz)
	{
		return value;
	}

	@Override
	public final int getIntValue(float refSz)
	{
		return roundedValue;
	}

	@Override
	public final float getValue(float refStart, float end)
	{
		return value;
	}

	@Override
	public final int getIntValue(float refStart, float end)
	{
		return roundedValue;
	}

	@Override
	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + " value: " + getValue();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if ((o instanceof AtFixed) == false) return false;

		return ((AtFixed)o).getValue() == getValue();
	}
}
