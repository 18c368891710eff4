package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;

/** A boolean expression over the properties of a <code>PropertyProvider</code>.
 */
public interface Expression
{
    /** Returns the value of the expression for the <code>PropertyProvider</code> provided.
     */
    boolean evaluate(PropertyProvider p_root);
}
