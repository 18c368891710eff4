/*
 * Gives the same operation chain as RefRangeOperFilter, but for numbers resolved against a single
 * reference position. getValue(position) passes that position to both the wrapped and the
 * constraint number. filter and derive recurse only through wrapped RefOperFilter levels, and a
 * wrapped number of any other type ends the chain.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * An AtRefNumber wrapper that overrides a wrapped value with a specified operation.
 *
 */
public class RefOperFilter extends RefRangeOperFilter implements AtRefNumber
{
	static {
		IOUtil.setDelegate(RefOperFilter.class, new DefaultPersistenceDelegate(new String[]{"refWrapped", "operation", "refConstraint", "auxValue"}));
	}

	public RefOperFilter(AtRefNumber wrap, int oper, AtRefNumber constr)
	{
		super(wrap, oper, constr);
	}

	public RefOperFilter(AtRefNumber wrap, int oper, AtRefNumber constr, float auxValue)
	{
		super(wrap, oper, constr, auxValue);
	}

	final public AtRefNumber getRefConstraint()
	{
		return (AtRefNumber) constr;
	}

	final public AtRefNumber getRefWrapped()
	{
		return (AtRefNumber) wrap;
	}

	public float getValue(float position)
	{
		return constrainByType(((AtRefNumber) wrap).getValue(position), ((AtRefNumber) constr).getValue(position));
	}

	public int getIntValue(float position)
	{
		return (int) (getValue(position) + 0.5f);
	}

	public float filter(float value, float position)
	{
		// The innermost non-filter wrapped number is ignored here, and value takes its place. For
		// example, with ADD and a constraint worth 5 at this position, filter(3, p) gives 8.
		return constrainByType(wrap instanceof RefOperFilter ? ((RefOperFilter) wrap).filter(value, position) : value,
				((AtRefNumber) constr).getValue(position));
	}


	public RefOperFilter derive(AtRefNumber wrapped)
	{
		if (wrap instanceof RefOperFilter)
			wrapped = ((RefOperFilter) wrap).derive(wrapped);

		return new RefOperFilter(wrapped, oper, (AtRefNumber) constr, auxValue);
	}

	public boolean equals(Object o)
	{
		return o instanceof RefOperFilter && super.equals(o);
	}
}
