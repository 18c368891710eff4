/*
 * Supplies the column value for either the start or the end of an activity's affected date range,
 * as epoch millis, so one class serves two columns chosen by a flag. It only writes: nothing is
 * read back into the activity.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public class ActivityAffectedMapping extends PropertyMapping {

    static {
        // The registered delegate rebuilds an instance by calling the constructor with the values
        // of name and start.
        IOUtil.setDelegate(ActivityAffectedMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "start"}));
    }

    private final transient boolean start;

    public ActivityAffectedMapping(String name, boolean start) {
        // The flag picks the start or end constants for both the mapping type and the property
        // type.
        super(name, start ? MTYPE_AFFECTS_START : MTYPE_AFFECTS_END, start ? PRE_DEF_AFFECTED_START : PRE_DEF_AFFECTED_END);
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }

    public boolean canConvertToStorage() {
        return true;
    }

    /**
     * @param pc the consumer holding the affected date range.
     * @return the start or end millis of the affected date range.
     */
    public Object getColumnValueToStorage(PropertyConsumer pc) {
        // Expects the consumer to hold an ImmutableDateRange under the affected range key.
        ImmutableDateRange idr = (ImmutableDateRange)pc.getProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE);
        return new Long(start ? idr.getStartMillis() : idr.getEndMillis());
    }

    public boolean canConvertFromStorage() {
        return false;
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {

    }

    public boolean isAffectedByProperty(PropertyKey pk) {
        return pk == AbstractActivity.PROP_AFFECTED_DATE_RANGE ||
               pk == AbstractActivity.BASE_DATE_RANGE ||
               pk == AbstractActivity.PROP_RECURRENCE;
    }

    public boolean isAlwaysUpdate() {
        return false;
    }
}
