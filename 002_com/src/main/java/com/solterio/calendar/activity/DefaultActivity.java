package com.solterio.calendar.activity;

import com.solterio.util.PropertyConsumerMap;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

/**
 * The activity of the component, with all its state in its properties.
 */
public class DefaultActivity extends AbstractActivity {

    static {
        // Stored to XML as a new activity made from a copy of its properties.
        IOUtil.setDelegate(DefaultActivity.class, new DefaultPersistenceDelegate() {
            protected Expression instantiate(Object oldInstance, Encoder out) {
                PropertyConsumerMap properties = new PropertyConsumerMap();
                properties.putAll(((DefaultActivity) oldInstance).getProperties());
                return new Expression(oldInstance, DefaultActivity.class, "new", new Object[]{properties});
            }
        });
    }

    /**
     * @param properties the initial properties, e.g. read from a storage. They are validated and
     *                   stored without an event.
     */
    public DefaultActivity(PropertyConsumerMap properties) {
        super(properties);
    }

    /**
     * @param baseRange the base date range. Must be sorted.
     * @param id        the unique ID of the activity
     */
    public DefaultActivity(ImmutableDateRange baseRange, Object id) {
        super(baseRange);
        setPropertySilent(PROP_ID_OBJECT, id, Boolean.FALSE);
    }
}
