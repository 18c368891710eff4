/*
 * Tests one property, read from a PropertyProvider, against a stored operand using one of thirteen
 * int-coded operations. The constructor rejects codes outside 0 to LAST_OPER. evaluate fetches the
 * property once and then branches by group: equality and null checks, collection membership,
 * string and ordering comparisons, and collection emptiness. The static block registers a
 * persistence delegate that rebuilds an instance from the property, operation and value getters.
 */
package com.solterio.util.expression;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.util.Collection;
import java.util.Iterator;

/** A logical expression between an property and one value, or a list of
 *  values.
 */
public class LogicalExpression implements Expression
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(LogicalExpression.class, new DefaultPersistenceDelegate(
                new String[] {"property", "operation", "value"}));
    };

    public static final int EQUALS          = 0;
    public static final int NOT_EQUALS      = 1;
    public static final int EQUALS_IGNORE_CASE = 2;
    public static final int IN_CS           = 3; // Works only on string values. IN CaseSensitiveSubstring.
    public static final int GREATER_THAN    = 4;
    public static final int LESS_THAN       = 5;
    public static final int IS_NULL         = 6;

    /** True if one of the values in the collection is equal to provided comparison value.
     */
    public static final int IN_COLLECTION   = 7;

    /**
     * {@link #IN_COLLECTION Does NOT contain an item in the collection}
     */
    public static final int NOT_IN_COLLECTION = 8;

    /** First item in collection, must be equal to provided comparison value.
     */
    public static final int FIRST_IN_COLLECTION = 9;
    /**
     * {@link #FIRST_IN_COLLECTION First item in collection, must not be equal to provided comparison value.}
     */
    public static final int NOT_FIRST_IN_COLLECTION = 10;
    public static final int EMPTY_COLLECTION = 11;
    public static final int NOT_EMPTY_COLLECTION = 12;
    /**
     * The constructor uses this as the upper bound of valid codes, so a new operation must be
     * numbered below it or this must move to it.
     */
    public static final int LAST_OPER = NOT_EMPTY_COLLECTION;

    /**
     * The fields are transient, so persistence goes through the registered delegate, which reads
     * them back via getProperty, getOperation and getValue.
     */
    private final transient PropertyKey property;
    private final transient int operation;
    private final transient Object value;

    /** Creates a new <code>LogicalExpression</code>.
     */
    public LogicalExpression(String p_property, int p_operation, Object p_value)
    {
        this(PropertyKey.getKey(p_property), p_operation, p_value);
    }

    /** Creates a new <code>LogicalExpression</code>.
     */
    public LogicalExpression(PropertyKey p_property, int p_operation, Object p_value)
    {
        // Only codes 0 to 12 are accepted; for example -1 or 13 throws here.
        if (p_operation < 0 || p_operation > LAST_OPER)
            throw new IllegalArgumentException("Unknown operation: " + p_operation);

        property = p_property;
        operation = p_operation;
        value = p_value;
    }

    /** Returns <code>true</code> if the evaluation is true for the
     *  <code>PropertyProvider</code> provided.
     */
    public boolean evaluate(PropertyProvider p_root)
    {
        // p_root must not be null, since it is dereferenced before any operation is checked.
        Object valueToUse = p_root.getProperty(property);

        switch (operation)
        {
            case EQUALS:
            case NOT_EQUALS:
                // Comparing the equality result with the flag inverts it for NOT_EQUALS: equal
                // values give true == true for EQUALS but true == false for NOT_EQUALS.
                return MigUtil.equals(valueToUse, value) == (operation == EQUALS);

            case IS_NULL:
                return valueToUse == null;
        }

        if (operation == FIRST_IN_COLLECTION || operation == NOT_IN_COLLECTION || operation == IN_COLLECTION || operation == NOT_FIRST_IN_COLLECTION)
        {
            if (valueToUse instanceof Collection && ((Collection)valueToUse).size() > 0)
            {
                int pos = 0;
                for (Iterator iterator = ((Collection)valueToUse).iterator(); iterator.hasNext();)
                {
                    Object o = iterator.next();
                    boolean equals = MigUtil.equals(value, o);

                    // The first element alone settles the FIRST and NOT_FIRST operations, whether
                    // or not later elements would match.
                    if (pos == 0)
                    {
                        // Check first item
                        if (operation == FIRST_IN_COLLECTION)
                            return equals;
                        else if (operation == NOT_FIRST_IN_COLLECTION)
                            return !equals;
                    }

                    // The first match ends the scan, so IN_COLLECTION returns true and
                    // NOT_IN_COLLECTION returns false.
                    if (equals)
                        return operation == IN_COLLECTION;

                    pos++;
                }
                return operation == NOT_IN_COLLECTION || operation == NOT_FIRST_IN_COLLECTION;
            }

            // A null, non-Collection or empty property value satisfies only the negated
            // operations; for an empty list, NOT_IN_COLLECTION gives true and IN_COLLECTION gives
            // false.
            return operation == NOT_IN_COLLECTION || operation == NOT_FIRST_IN_COLLECTION;

        }

        if (operation == EQUALS_IGNORE_CASE || operation == IN_CS || (operation == GREATER_THAN || operation == LESS_THAN))
        {
            // A null on either side makes all four of these operations false, so GREATER_THAN and
            // LESS_THAN are both false when nothing is known.
            if (valueToUse == null || value == null)
                return false;

            // A value that is not Comparable is replaced by its toString text so the later casts
            // and compareTo can handle it.
            if (!(valueToUse instanceof Comparable))
                valueToUse = valueToUse.toString();

            if (operation == IN_CS)
                return MigUtil.inCSString((String)valueToUse, value.toString());
            else if (operation == EQUALS_IGNORE_CASE)
                return ((String)valueToUse).equalsIgnoreCase((String)value);
            else {
                // Only the sign is used: with a property value of 7 and an operand of 5, compareTo
                // is positive, so GREATER_THAN is true and LESS_THAN is false.
                int i = ((Comparable)valueToUse).compareTo(value);
                return operation == GREATER_THAN ? i > 0 : i < 0;
            }
        }

        if (operation == EMPTY_COLLECTION || operation == NOT_EMPTY_COLLECTION) {
            // A value that is not a Collection, including null, counts as size 0, so
            // EMPTY_COLLECTION is true for it.
            int size = valueToUse instanceof Collection ? ((Collection)valueToUse).size() : 0;

            return  operation == EMPTY_COLLECTION ? size == 0 : size != 0;
        }

        return false;
    }

    public PropertyKey getProperty() {
        return property;
    }

    public int getOperation() {
        return operation;
    }

    public Object getValue() {
        return value;
    }

    public boolean equals(Object p_other) {
		if (this == p_other) return true;
	    if ((p_other instanceof LogicalExpression) == false) return false;

	    final LogicalExpression exp = (LogicalExpression) p_other;
	    // Properties are compared by identity, not by equals.
	    return getOperation() == exp.getOperation() && getProperty() == exp.getProperty()
                && MigUtil.equals(getValue(), exp.getValue());
    }

    public int hashCode() {
        // Combines the operation, property hash and value hash with factor 31, using 0 for a null
        // property or value, so it agrees with equals.
        return 31 * (31 * operation + (property != null ? property.hashCode() : 0)) + (value != null ? value.hashCode() : 0);
    }
}
