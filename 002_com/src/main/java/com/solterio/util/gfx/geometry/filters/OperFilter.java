/*
 * Applies one arithmetic or clamping operation to plain numbers that need no reference argument.
 * getValue reads the wrapped and constraint values with no argument and combines them with the
 * inherited constrainByType. The constructors only accept AtNumber, so casting the inherited
 * fields back to AtNumber holds for any non-null field.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** Wrapper that overrides a wrapped value with a specified operation and constraint value.
 *
 */
public class OperFilter extends RefOperFilter implements AtNumber
{
	static {
		// Lets the bean encoder rebuild an instance through the four-argument constructor, taking
		// each argument from the getter of the named property in order.
		IOUtil.setDelegate(OperFilter.class, new DefaultPersistenceDelegate(new String[]{"wrapped", "operation", "constraint", "auxValue"}));
	}

	public OperFilter(AtNumber wrap, int oper, AtNumber constr)
	{
		super(wrap, oper, constr);
	}

	public OperFilter(AtNumber wrap, int oper, AtNumber constr, float auxValue)
	{
		super(wrap, oper, constr, auxValue);
	}

	public AtNumber getConstraint()
	{
		return (AtNumber) constr;
	}

	public AtNumber getWrapped()
	{
		return (AtNumber) wrap;
	}

	public float getValue()
	{
		return constrainByType(((AtNumber) wrap).getValue(), ((AtNumber) constr).getValue());
	}

	public int getIntValue()
	{
		return (int) (getValue() + 0.5f);
	}

	public float filter(float value)
	{
		return constrainByType(wrap instanceof OperFilter ? ((OperFilter) wrap).filter(value) : value, ((AtNumber) constr).getValue());
	}

	public OperFilter derive(AtNumber wrapped)
	{
		if (wrap instanceof OperFilter)
			wrapped = ((OperFilter) wrap).derive(wrapped);

		return new OperFilter(wrapped, oper, (AtNumber) constr, auxValue);
	}

	public boolean equals(Object o)
	{
		return o instanceof OperFilter && super.equals(o);
	}
}
