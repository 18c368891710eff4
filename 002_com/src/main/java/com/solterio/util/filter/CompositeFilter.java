package com.solterio.util.filter;

/** A named filter made of two subfilters. The getters are the properties that the persistence
 *  delegates of the subclasses read.
 */
public abstract class CompositeFilter implements Filter
{
    private final transient String name;
    private final transient Filter filter1;
    private final transient Filter filter2;

    protected CompositeFilter(String name, Filter filter1, Filter filter2)
    {
        this.name = name;
        this.filter1 = filter1;
        this.filter2 = filter2;
    }

    public String getName() {
        return name;
    }

    public Filter getFilter1() {
        return filter1;
    }

    public Filter getFilter2() {
        return filter2;
    }
}
