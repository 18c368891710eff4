package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An OR filter.
 */
public final class OrFilter extends CompositeFilter
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(OrFilter.class, new DefaultPersistenceDelegate(
                new String[] {"name", "filter1", "filter2"}));
    };

    public OrFilter(Filter filter1, Filter filter2)
    {
        // The name is built from both subfilter names joined by " | ".
        super(filter1.getName() + " | " + filter2.getName(), filter1, filter2);
    }

    public OrFilter(String name, Filter filter1, Filter filter2)
    {
        super(name, filter1, filter2);
    }

    /** Returns true if at least one subfilter accepts the provided object.
     */
    public final boolean accept(Object p_obj)
    {
        // filter2 is asked only when filter1 rejects the object.
        return getFilter1().accept(p_obj) || getFilter2().accept(p_obj);
    }
}
