package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** A <i>NOT-AND</i> expression.
 */

public final class NandExpression extends CompositeExpression
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(NandExpression.class, new DefaultPersistenceDelegate(
                new String[] {"expression1", "expression2"}));
    };

    public NandExpression(Expression p_expression1, Expression p_expression2)
    {
        super(p_expression1, p_expression2);
    }

    /** Evaluates to <code>true</code> unless both operands evaluate to <code>true</code>
     *  for the <code>PropertyProvider</code> provided.
     */
    public boolean evaluate(PropertyProvider p_root)
    {
        // Short-circuits: if expression1 is false the result is true and expression2 is not
        // evaluated.
        return !expression1.evaluate(p_root) || !expression2.evaluate(p_root);
    }
}
