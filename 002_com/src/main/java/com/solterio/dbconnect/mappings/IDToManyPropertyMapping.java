/*
 * Wraps another property mapping and ties it to a separate table that stores copies of objects,
 * keyed by a named ID column. The wrapper's name is the table name, while the mapping and property
 * types are copied from the wrapped mapping at construction. Every conversion and update query is
 * forwarded unchanged to the wrapped mapping, so it behaves like the wrapped one apart from its
 * name and ID name.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

/**
 * A mapping connected to an ID. All conversion work is delegated to the wrapped property mapping.
 */
public class IDToManyPropertyMapping extends PropertyMapping implements Serializable {

    static {
        // The delegate rebuilds an instance from the table name, ID name and wrapped mapping, read
        // through their getters.
        IOUtil.setDelegate(IDToManyPropertyMapping.class, new DefaultPersistenceDelegate(new String[]{"tableName", "IDName", "propertyMapping"}));
    }

    private final transient String iDName;
    private final transient PropertyMapping propertyMapping;
    
    /**
     * This name is the table name for the table where the copies of the objects are stored.
     */
    public IDToManyPropertyMapping(String tableName, String IDName, PropertyMapping propertyMapping) {
        // The wrapped mapping must not be null, since its types are read here.
        super(tableName, propertyMapping.getMappingType(), propertyMapping.getPropertyType());
        this.iDName = IDName;
        this.propertyMapping = propertyMapping;
    }

    public String getTableName() {
        return getName();
    }

    public String getIDName() {
        return iDName;
    }

    public PropertyMapping getPropertyMapping() {
        return propertyMapping;
    }

    public boolean canConvertFromStorage() {
        return propertyMapping.canConvertFromStorage();
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
        propertyMapping.setPropertyValueFromStorage(value, pc);
    }

    public boolean canConvertToStorage() {
        return propertyMapping.canConvertToStorage();
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        return propertyMapping.getColumnValueToStorage(pc);
    }

    public boolean isAffectedByProperty(PropertyKey pk) {
        return propertyMapping.isAffectedByProperty(pk);
    }

    public boolean isAlwaysUpdate() {
        return propertyMapping.isAlwaysUpdate();
    }    
}
