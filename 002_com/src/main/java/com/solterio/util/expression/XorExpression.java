package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An <i>XOR</i> expression.
 */

public final class XorExpression extends CompositeExpression
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(XorExpression.class, new DefaultPersistenceDelegate(
                new String[] {"expression1", "expression2"}));
    };

    public XorExpression(Expression p_expression1, Expression p_expression2)
    {
        super(p_expression1, p_expression2);
    }

    /** Evaluates to <code>true</code> if exactly one of the operands evaluates to <code>true</code>
     *  for the <code>PropertyProvider</code> provided.
     */
    public boolean evaluate(PropertyProvider p_root)
    {
        // Both operands are always evaluated, since XOR cannot short-circuit.
        return expression1.evaluate(p_root) != expression2.evaluate(p_root);
    }
}
