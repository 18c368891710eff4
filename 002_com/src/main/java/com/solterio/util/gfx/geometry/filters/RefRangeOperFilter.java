/*
 * Holds an operation code, a wrapped number, a constraint number and an auxiliary factor, and
 * combines the wrapped and constraint values at a reference range through constrainByType. Filters
 * can wrap each other to form a chain: filter pushes a raw value up from the innermost level, and
 * derive rebuilds the chain around a new innermost number. Subclasses reuse constrainByType and
 * redefine getValue, filter and derive for narrower reference types.
 */
package com.solterio.util.gfx.geometry.filters;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** A base class with an operation that is applied to a wrapped number object.
 *
 */
public class RefRangeOperFilter implements AtRefRangeNumber
{
	public static final int ADD = 0;

	public static final int SUB = 1;

	public static final int MUL = 2;

	public static final int DIV = 3;

	public static final int MIN = 4;

	public static final int MAX = 5;

	public static final int PERCENT = 6;

	/** Sets the value with no constraint check.
	 */
	public static final int SET = 7;

	static {
		IOUtil.setDelegate(RefRangeOperFilter.class, new DefaultPersistenceDelegate(new String[]{"refRangeWrapped", "operation", "refRangeConstraint", "auxValue"}));
	}

	final transient protected int oper;
	final transient protected float auxValue;
	final transient protected AtRefRangeNumber constr;
	final transient protected AtRefRangeNumber wrap;

	public RefRangeOperFilter(AtRefRangeNumber wrap, int oper, AtRefRangeNumber constr)
	{
		this(wrap, oper, constr, 0);
	}

	public RefRangeOperFilter(AtRefRangeNumber wrap, int oper, AtRefRangeNumber constr, float auxValue)
	{
		// Only constr is required. wrap may be null, which filter tolerates because instanceof is
		// false for null.
		if (constr == null)
			throw new IllegalArgumentException("constr is null! " + "wrap: " + wrap + ", constr: " + constr);

		if (oper >= ADD && oper <= SET)
		{
			this.wrap = wrap;
			this.oper = oper;
			this.constr = constr;
			this.auxValue = auxValue;
		} else {
			throw new IllegalArgumentException("Unknown oper argument: " + oper);
		}
	}

	public final AtRefRangeNumber getRefRangeConstraint()
	{
		return constr;
	}

	public final AtRefRangeNumber getRefRangeWrapped()
	{
		return wrap;
	}

	public final int getOperation()
	{
		return oper;
	}

	public final float getAuxValue()
	{
		return auxValue;
	}

	public float getValue(float start, float end)
	{
		return constrainByType(wrap.getValue(start, end), constr.getValue(start, end));
	}

	public final int getIntValue(float start, float end)
	{
		// Rounds by adding 0.5 and truncating toward zero, so 2.5 gives 3 but -2.5 gives -2.
		return (int) (getValue(start, end) + 0.5f);
	}

	public float filter(float value, float start, float end)
	{
		return constrainByType(wrap instanceof RefRangeOperFilter ? ((RefRangeOperFilter) wrap).filter(value, start, end) : value, constr.getValue(start, end));
	}

	protected float constrainByType(float wrap, float constr)
	{
		switch(oper)
		{
			case ADD:
				return wrap + constr;
			case SUB:
				return wrap - constr;
			case MUL:
				return wrap * constr;
			case DIV:
				// This is float division, so a zero constr yields infinity or NaN instead of an
				// exception.
				return wrap / constr;
			case MIN:
				// MIN returns the larger value, so constr acts as a lower bound: wrap 3 with
				// constr 5 gives 5. MAX below returns the smaller value, an upper bound.
				return wrap >= constr ? wrap : constr;
			case MAX:
				return wrap <= constr ? wrap : constr;
			case PERCENT:
				// Moves wrap away from constr by auxValue times their gap: wrap 10, constr 4 and
				// auxValue 0.5 give 10 + 6 * 0.5 = 13.
				return wrap + (wrap - constr) * auxValue;
			case SET:
				return wrap;
			default:
				throw new IllegalArgumentException("Unknown operation: " + oper);
		}
	}


	/**
	 * Recurses to the innermost filter level first, so the new number replaces the first
	 * non-filter wrapped number. Every level is a new instance with the same oper, constr and
	 * auxValue, which leaves this chain unchanged.
	 */
	public RefRangeOperFilter derive(AtRefRangeNumber wrapped)
	{
		if (wrap instanceof RefRangeOperFilter)
			wrapped = ((RefRangeOperFilter) wrap).derive(wrapped);

		return new RefRangeOperFilter(wrapped, oper, constr, auxValue);
	}


	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof RefRangeOperFilter)) return false;

		final RefRangeOperFilter filter = (RefRangeOperFilter) o;

		return filter.auxValue == auxValue && filter.oper == oper && MigUtil.equals(filter.constr, constr) && MigUtil.equals(filter.wrap, wrap);
	}

	public String toString()
	{
		return MigUtil.getSimpleClassName(getClass()) + "  wrap: " + wrap + ", type: " + oper + ", constr: " + constr + ", auxValue: " + auxValue;
	}
}
