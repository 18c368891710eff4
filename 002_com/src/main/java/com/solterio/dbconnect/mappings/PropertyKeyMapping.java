package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

/**
 * Maps one property key to one column with no conversion. A null key turns off both directions.
 */
public class PropertyKeyMapping extends PropertyMapping {

    static {
        // Constructor arguments are read back from these properties in this order.
        IOUtil.setDelegate(PropertyKeyMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "mappingType", "propertyType", "propertyKey"}));
    }

    private final transient PropertyKey propertyKey;

    /**
     * @param name The name of the database column.
     */
    public PropertyKeyMapping(String name, int mappingType, int sqlType, PropertyKey propertyKey) {
        super(name, mappingType, sqlType);
        this.propertyKey = propertyKey;
    }

    public PropertyKey getPropertyKey() {
        return propertyKey;
    }

    public boolean canConvertToStorage() {
        return propertyKey != null;
    }

    /**
     * No editing must be done to the returned object! It is the actual internal object that represents the property.
     *
     * @return the object representing the property. No editing must be done to it.
     */
    public Object getColumnValueToStorage(PropertyConsumer pc) {
        return pc.getProperty(propertyKey);
    }

    public boolean canConvertFromStorage() {
        return propertyKey != null;
    }

    public void setPropertyValueFromStorage(Object fld, PropertyConsumer pc) {
        pc.setPropertySilent(propertyKey, fld, Boolean.FALSE);
    }

    public boolean isAffectedByProperty(PropertyKey pk) {
        // Keys are compared by reference, so an equal but distinct key instance does not count as
        // affecting this column.
        return propertyKey == pk;
    }
    
    public boolean isAlwaysUpdate() {
        return false;
    }
}
