package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An AND filter.
 */
public final class AndFilter extends CompositeFilter
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(AndFilter.class, new DefaultPersistenceDelegate(
                new String[] {"name", "filter1", "filter2"}));
    };

    public AndFilter(Filter filter1, Filter filter2)
    {
        // The name is built from both subfilter names, e.g. "a" and "b" give "a & b".
        super(filter1.getName() + " & " + filter2.getName(), filter1, filter2);
    }

    public AndFilter(String name, Filter filter1, Filter filter2)
    {
        super(name, filter1, filter2);
    }

    /** Returns true if and only if both subfilters accept the provided object.
     */
    public final boolean accept(Object p_obj)
    {
        // Short-circuits, so filter2 sees only objects that filter1 accepts.
        return getFilter1().accept(p_obj) && getFilter2().accept(p_obj);
    }
}
