package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An <i>OR</i> expression.
 */

public final class OrExpression extends CompositeExpression
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(OrExpression.class, new DefaultPersistenceDelegate(
                new String[] {"expression1", "expression2"}));
    };

    public OrExpression(Expression p_expression1, Expression p_expression2)
    {
        super(p_expression1, p_expression2);
    }

    /** Evaluates to <code>true</code> if at least one of the operands evaluates to <code>true</code>
     *  for the <code>PropertyProvider</code> provided.
     */
    public boolean evaluate(PropertyProvider p_root)
    {
        // Short-circuits: expression2 is evaluated only when expression1 is false.
        return expression1.evaluate(p_root) || expression2.evaluate(p_root);
    }
}
