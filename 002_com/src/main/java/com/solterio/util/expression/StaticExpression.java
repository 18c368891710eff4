package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** A static expression, evaluates to the boolean value specified in the constructor
 * and is always the same for every <code>PropertyProvider</code> it is being evaluated
 * with.
 */
public class StaticExpression implements Expression
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(StaticExpression.class, new DefaultPersistenceDelegate(
                new String[] {"boolean"}));
    };

    private final transient boolean value;

    /** Creates a new <code>StaticExpression</code>.
     */
    public StaticExpression(boolean p_bool)
    {
        // The provider is ignored in evaluate, so the result depends only on this flag, fixed at
        // construction.
        value = p_bool;
    }

    /** Returns <code>true</code> if and only if this static expression equals
     *  <code>true</code>.
     */
    public final boolean evaluate(PropertyProvider p_root) {
        return value;
    }

    public boolean getBoolean() {
        return value;
    }

    public boolean equals(Object p_other) {
		// This also rejects null, because instanceof is false for null.
		if((p_other instanceof StaticExpression) == false)
			return false;

		// Two static expressions are equal exactly when they hold the same constant.
		return ((StaticExpression)p_other).value == value;
	}

	public int hashCode() {
		return value ? 1 : 0;
	}
}
