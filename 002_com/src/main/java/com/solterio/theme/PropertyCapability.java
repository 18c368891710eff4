/*
 * Holds a rule for which values a property may take and checks a value against it, returning null
 * when the value passes or a message saying why it fails. A rule takes one of three shapes: a
 * fixed list of NameValuePair choices, a type with optional comparable bounds, or a plain type
 * check. All public constructors funnel into one private constructor that rejects bad combinations
 * before anything is stored. validate and toString test the shapes in the same order, so the list
 * shape wins over bounds.
 */
package com.solterio.theme;

import com.solterio.util.MigUtil;
import com.solterio.util.NameValuePair;

import java.util.Arrays;

/** Describes what kind of values a property can have.
 */
public class PropertyCapability {
    /**
     * Required class of a valid value; it may be null, and then validate accepts only a null
     * value.
     */
    private final Class type;
    /**
     * Inclusive bounds: validate rejects only values strictly below min or above max, and either
     * may be null to leave that side open.
     */
    private final Comparable min;
    private final Comparable max;
    /**
     * Allowed choices, consulted only when type is NameValuePair; in that case the constructor
     * ensures the array is neither null nor empty.
     */
    private final NameValuePair[] possibleValues;
    private final Number stepSize;
    private final boolean noValidation;

    /**
     * Shared rule with a null type whose validate accepts every value of any class and whose
     * toString reads "No validation".
     */
    public static final PropertyCapability NO_VALIDATE_CAP = new PropertyCapability((Class) null)
    {
        @Override
        public String validate(Object o)
        {
            return null;
        }

        @Override
        public String toString()
        {
            return "No validation";
        }

    };

    public PropertyCapability(Class type)
    {
        this(type, null, null, null, null, false);
    }

    public PropertyCapability(Class type, Comparable min, Comparable max)
    {
        this(type, null, min, max, null, false);
    }

    public PropertyCapability(Class type, Comparable min, Comparable max, Number stepSize)
    {
        this(type, null, min, max, stepSize, false);
    }

    public PropertyCapability(NameValuePair[] possibleValues)
    {
        this(NameValuePair.class, possibleValues, null, null, null, false);
    }

    public PropertyCapability(Class type, NameValuePair[] possibleValues)
    {
        this(type, possibleValues, null, null, null, false);
    }

    /**
     * Checks run before any field is assigned, so an invalid combination throws
     * IllegalArgumentException and no object is built.
     */
    private PropertyCapability(Class type, NameValuePair[] possibleValues, Comparable min, Comparable max, Number stepSize,
                               boolean noValidation)
    {
        // The list-only constructor sets type to NameValuePair, so such a rule must offer at least
        // one choice.
        if (type == NameValuePair.class && (possibleValues == null || possibleValues.length == 0))
            throw new IllegalArgumentException("possibleValues can't be null or of length 0: " + possibleValues);

        if (min != null || max != null)
        {
            if (!(Comparable.class.isAssignableFrom(type)))
                throw new IllegalArgumentException("The argument: " + type + " must be Comparable if property bounds (max or min) are to be used");
            // Bounds must be exactly the type's class, not a subclass: type Integer with min
            // Integer 0 passes, while min Long 0 throws.
            if ((min != null && min.getClass() != type) || (max != null && max.getClass() != type))
                throw new IllegalArgumentException("Min and max must be of same class as type!  type: " + type + ", min: " + min + ", max: " + max);
        }

        this.possibleValues = possibleValues;
        this.type = type;
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.noValidation = noValidation;
    }

    /**
     * The checks run in a fixed order: the no-validation flag, a null type, list membership, then
     * type and bounds.
     */
    public String validate(Object value)
    {
        if (noValidation)
            return null;

        // With a null type, any non-null value falls through to the type-mismatch message at the
        // end.
        if (value == null && type == null)
            return null;

        // Membership calls each pair's equals with the value as argument; a miss appends the whole
        // list, as rendered by toString, to the message.
        if (type == NameValuePair.class && possibleValues != null)
        {
            for (int i = 0, possibleValuesLength = possibleValues.length; i < possibleValuesLength; i++)
                if (possibleValues[i].equals(value))
                    return null;

            return value + " is not one of the selectable values:\n" + toString();
        }

        // isInstance accepts subclasses of type and rejects null, so a null value with a non-null
        // type ends as a type mismatch.
        if (type != null && type.isInstance(value))
        {
            if (min != null || max != null)
            {
                if (!(value instanceof Comparable))
                    throw new IllegalArgumentException("The value: " + value + " must be Comparable if property bounds (max or min) are to be used");

                // With min 1 and max 10, 0 gives the less-than message, 11 gives the greater-than
                // message, and both 1 and 10 pass.
                if (min != null && ((Comparable) value).compareTo(min) < 0)
                    return value + " is less than the minimum allowed: " + min;
                if (max != null && ((Comparable) value).compareTo(max) > 0)
                    return value + " is greater than the maximum allowed: " + max;
            }

            return null;
        }

        return "Different types: " + value + "  and  " + type;
    }

    @Override
    public String toString()
    {
        if (type == NameValuePair.class && possibleValues != null)
        {
            StringBuffer sb = new StringBuffer("Value (NameValuePair) IN [");
            for (int i = 0, possibleValuesLength = possibleValues.length; i < possibleValuesLength; i++)
                sb.append(possibleValues[i].getName()).append('=').append(possibleValues[i].getValue()).append(", ");
            // The loop leaves a trailing ", " and this turns its comma into the closing bracket,
            // so pairs a=1 and b=2 give "[a=1, b=2] "; the constructor guarantees at least one
            // pair, so that comma is always there.
            sb.setCharAt(sb.length() - 2, ']');
            sb.append("\n    (value must equal one of the NameValuePairs, which means that is need only equal the latter, value, part)");
            return sb.toString();
        } else if (max != null || min != null)
        {
            StringBuffer sb = new StringBuffer();
            if (min != null)
                sb.append(min).append(" < ");
            // The bounds form reads like "0 < java.lang.Integer < 10", leaving out any side whose
            // bound is null.
            sb.append(type.getName());
            if (max != null)
                sb.append(" < ").append(max);
            return sb.toString();
        }

        return (type == null) ? "null-type" : type.getName();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;

        if (!(obj instanceof PropertyCapability))
            return false;

        PropertyCapability o = (PropertyCapability) obj;
        // Compares type by identity, bounds with MigUtil.equals and choices element by element
        // with Arrays.equals; stepSize and the no-validation flag are not compared.
        return o.getType() == getType() &&
                MigUtil.equals(o.getMin(), getMin()) &&
                MigUtil.equals(o.getMax(), getMax()) &&
                Arrays.equals(o.getPossibleValues(), getPossibleValues());
    }

    public Class getType()
    {
        return type;
    }

    public Comparable getMin()
    {
        return min;
    }

    public Comparable getMax()
    {
        return max;
    }

    public Number getStepSize()
    {
        return stepSize;
    }

    public NameValuePair[] getPossibleValues()
    {
        return possibleValues;
    }
}
