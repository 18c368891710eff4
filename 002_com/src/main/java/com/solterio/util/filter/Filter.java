package com.solterio.util.filter;

/** A named test that accepts or rejects objects.
 */
public interface Filter
{
    /** Returns true if the object passes this filter.
     */
    boolean accept(Object p_obj);

    /** Returns the name of the filter, e.g. for display.
     */
    String getName();
}
