/*
 * Adapts an Expression to the Filter interface by evaluating it against each object passed to
 * accept, and carries a name for display. The static block registers a persistence delegate that
 * rebuilds instances from the name and expression getters.
 */
package com.solterio.util.filter;

import com.solterio.util.PropertyProvider;
import com.solterio.util.expression.Expression;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** Evaluates an Expression with a named property on the provided object.
 */
public class ExpressionFilter implements Filter
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(ExpressionFilter.class, new DefaultPersistenceDelegate(
                new String[] {"name", "expression"}));
    };

    private final transient String name;
    private final transient Expression expression;

    public ExpressionFilter(String name, Expression p_exp)
    {
        this.name = name;
        expression = p_exp;
    }

    public String getName() {
        return name;
    }

    public Expression getExpression() {
        return expression;
    }

    public final boolean accept(Object p_obj)
    {
        // The object must implement PropertyProvider, or the cast throws ClassCastException.
        return expression.evaluate((PropertyProvider)p_obj);
    }
}
