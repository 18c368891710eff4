package com.solterio.util.expression;

/** An expression made of two operands. The getters are the properties that the persistence
 *  delegates of the subclasses read.
 */
public abstract class CompositeExpression implements Expression
{
    protected final transient Expression expression1;
    protected final transient Expression expression2;

    protected CompositeExpression(Expression p_expression1, Expression p_expression2)
    {
        expression1 = p_expression1;
        expression2 = p_expression2;
    }

    public Expression getExpression1() {
        return expression1;
    }

    public Expression getExpression2() {
        return expression2;
    }
}
