package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An <i>AND</i> expression.
 */

public final class AndExpression extends CompositeExpression
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(AndExpression.class, new DefaultPersistenceDelegate(
                new String[] {"expression1", "expression2"}));
    };

    /**
     * The operands are passed to the composite base, whose expression1 and expression2 are read
     * back when this expression is persisted.
     */
    public AndExpression(Expression p_expression1, Expression p_expression2)
    {
        super(p_expression1, p_expression2);
    }

    /** Evaluates to <code>true</code> if both operands evaluate to <code>true</code>
     *  for the <code>PropertyProvider</code> provided.
     */
    public boolean evaluate(PropertyProvider p_root)
    {
        // Short-circuits, so expression2 is never evaluated for a provider when expression1 is
        // false for it.
        return expression1.evaluate(p_root) && expression2.evaluate(p_root);
    }
}
