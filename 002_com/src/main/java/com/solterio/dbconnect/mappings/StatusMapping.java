/*
 * Describes a status column that this mapping never converts in either direction; it only supplies
 * the deleted status value, STATUS_DELETED, which is 1.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public class StatusMapping extends PropertyMapping {

    static {
        IOUtil.setDelegate(StatusMapping.class, new DefaultPersistenceDelegate(new String[]{"name"}));
    }

    public StatusMapping(String statusName) {
        super(statusName, MTYPE_STATUS, PRE_DEF_STATUS);
    }

    /**
     * Callers are expected to check this false result and not call getColumnValueToStorage, which
     * throws.
     */
    public boolean canConvertToStorage() {
        return false;
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        // The return after the call is required because the compiler cannot see that
        // throwUnsupported always throws.
        throwUnsupported();
        return null; // Never reached.
    }

    public boolean canConvertFromStorage() {
        return false;
    }

    public void setPropertyValueFromStorage(Object fld, PropertyConsumer pc) {
        throwUnsupported();
    }

    public boolean isAffectedByProperty(PropertyKey pk) {
        return false;
    }

    private static void throwUnsupported() {
        throw new IllegalArgumentException("Should never be called.");
    }

    public boolean isAlwaysUpdate() {
        return false;
    }

    public Object getStatusDeletedValue() {
        return STATUS_DELETED;
    }

}
