package com.solterio.util;

/**
 * A pair of objects, equal to another pair with equal objects; used as a map key of two parts.
 */
public final class DualObject
{
	private final Object object1;
	private final Object object2;

	public DualObject(Object object1, Object object2)
	{
		this.object1 = object1;
		this.object2 = object2;
	}

	public Object getObject1()
	{
		return object1;
	}

	public Object getObject2()
	{
		return object2;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof DualObject))
			return false;
		DualObject d = (DualObject) o;
		return MigUtil.equals(object1, d.object1) && MigUtil.equals(object2, d.object2);
	}

	public int hashCode()
	{
		return (object1 != null ? object1.hashCode() * 31 : 0) + (object2 != null ? object2.hashCode() : 0);
	}
}
