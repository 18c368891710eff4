/*
 * Stores the last modified value of an object under its property key and writes it on every save.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.dbconnect.NullSQLType;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/** A mapping for the last modified date of the object.
 */
public class LastModifiedMapping extends PropertyKeyMapping {

    static {
        IOUtil.setDelegate(LastModifiedMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "propertyKey"}));
    }

    public LastModifiedMapping(String name, PropertyKey toKey) {
        super(name, MTYPE_LAST_MODIFIED, PRE_DEF_LAST_MODIFIED, toKey);
    }


    public Object getColumnValueToStorage(PropertyConsumer pc) {
        Object obj = pc.getProperty(getPropertyKey());
        // A missing value is stored as the BIGINT null placeholder so the column still receives a
        // typed null.
        return obj != null ? obj : NullSQLType.BIGINT;
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
        pc.setPropertySilent(getPropertyKey(), value, Boolean.FALSE);
    }

    /**
     * Never triggered by property changes; isAlwaysUpdate returning true makes it written every
     * time instead.
     */
    public boolean isAffectedByProperty(PropertyKey pk) {
        return false;
    }
    
    public boolean isAlwaysUpdate() {
        return true;
    }
}
