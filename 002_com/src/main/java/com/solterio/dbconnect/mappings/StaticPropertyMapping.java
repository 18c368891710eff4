package com.solterio.dbconnect.mappings;

import com.solterio.dbconnect.NullSQLType;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.sql.Types;

/** A mapping that saves a static value to one column. Nothing is read back from storage.
 */
public class StaticPropertyMapping extends PropertyMapping implements Serializable {

    static {
        IOUtil.setDelegate(StaticPropertyMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "toStorageValue", "sqlType", "mappingType", "propertyType"}));
    }

    /**
     * The same value is written every time. A null value becomes a typed SQL null built from
     * sqlType.
     */
    private transient Object toStorageValue = null;
    private transient int sqlType = Types.INTEGER;

    /**
     * @param columnName The name of the column to store the property to/from.
     * @param toStorageValue The value to store to storage. Null = null value on storage side.
     * @param sqlType The type of the db column.
     */
    public StaticPropertyMapping(String columnName, Object toStorageValue, int sqlType, int mappingType, int propertyType) {
        // propertyType is checked against the superclass range. sqlType is the java.sql.Types
        // code.
        super(columnName, mappingType, propertyType);
        this.toStorageValue = toStorageValue;
        this.sqlType = sqlType;
    }

    /**
     * @return Types.
     */
    public int getSqlType() {
        return sqlType;
    }

    /**
     * This mapping is write only. Nothing is read back, and setPropertyValueFromStorage ignores
     * its arguments.
     */
    public boolean canConvertFromStorage() {
        return false;
    }

    public Object getToStorageValue() {
        return toStorageValue;
    }

    public boolean canConvertToStorage() {
        return true;
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        return toStorageValue != null ? toStorageValue : NullSQLType.wrap(getSqlType());
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
    }

    public boolean isAlwaysUpdate() {
        return false;
    }

    /**
     * No property edit affects this column, and isAlwaysUpdate is false, so no edit ever marks it
     * as changed.
     */
    public boolean isAffectedByProperty(PropertyKey pk) {
        return false;
    }
}
