/*
 * Maps an identifier property to its column, refusing to store a missing id and including it every
 * time an object is saved.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.dbconnect.NullSQLType;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public class IDMapping extends PropertyKeyMapping {

    static {
        IOUtil.setDelegate(IDMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "propertyType", "propertyKey"}));
    }

    public IDMapping(String name, int sqlType, PropertyKey propertyKey) {
        super(name, MTYPE_ID, sqlType, propertyKey);
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        Object id = pc.getProperty(getPropertyKey());
        // Both a plain null and a NullSQLType placeholder count as missing and raise
        // IllegalArgumentException.
        if (id == null || id instanceof NullSQLType) {
            throw new IllegalArgumentException("ID must never be null! Name: " + getName() + ", PropertyKey: " + getPropertyKey() + ", id: " + id + ", pc: " + pc);
        }
        return id;
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
        pc.setPropertySilent(getPropertyKey(), value, Boolean.FALSE);
    }

    /**
     * Returns false because the id column is written on every save through isAlwaysUpdate rather
     * than on property changes.
     */
    public boolean isAffectedByProperty(PropertyKey pk) {
        return false;
    }

    public boolean isAlwaysUpdate() {
        return true;
    }
}
