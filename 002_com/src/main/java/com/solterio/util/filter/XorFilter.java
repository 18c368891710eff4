package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An XOR filter.
 */
public final class XorFilter extends CompositeFilter
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(XorFilter.class, new DefaultPersistenceDelegate(
                new String[] {"name", "filter1", "filter2"}));
    };

    public XorFilter(Filter filter1, Filter filter2)
    {
        // The name is built from both subfilter names joined by " ^| ".
        super(filter1.getName() + " ^| " + filter2.getName(), filter1, filter2);
    }

    public XorFilter(String name, Filter filter1, Filter filter2)
    {
        super(name, filter1, filter2);
    }

    /** Returns true whenever the two subfilters produce opposite results when
     *  accepting the provided object.
     */
    public final boolean accept(Object p_obj)
    {
        // Both subfilters are always asked.
        return getFilter1().accept(p_obj) != getFilter2().accept(p_obj);
    }
}
