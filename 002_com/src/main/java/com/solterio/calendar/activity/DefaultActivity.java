package com.solterio.calendar.activity;

import com.solterio.util.PropertyConsumerMap;
import com.solterio.util.dates.ImmutableDateRange;

/**
 * The activity of the component, with all its state in its properties.
 */
public class DefaultActivity extends AbstractActivity {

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
