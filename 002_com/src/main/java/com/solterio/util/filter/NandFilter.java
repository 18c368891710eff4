/*
 * Combines two filters so that an object is accepted unless both of them accept it.
 */
package com.solterio.util.filter;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** An NAND filter.
 */
public final class NandFilter extends CompositeFilter
{
    static {
        // Register persistence delegate
        IOUtil.setDelegate(NandFilter.class, new DefaultPersistenceDelegate(
                new String[] {"name", "filter1", "filter2"}));
    };

    public NandFilter(Filter filter1, Filter filter2)
    {
        // The default name joins the two names with " !& ", so filters named A and B give "A !&
        // B".
        super(filter1.getName() + " !& " + filter2.getName(), filter1, filter2);
    }

    public NandFilter(String name, Filter filter1, Filter filter2)
    {
        super(name, filter1, filter2);
    }

    /** Returns true unless both subfilters accept the provided object.
     */
    public final boolean accept(Object p_obj)
    {
        // If filter1 rejects the object, filter2 is never consulted.
        return !getFilter1().accept(p_obj) || !getFilter2().accept(p_obj);
    }
}
