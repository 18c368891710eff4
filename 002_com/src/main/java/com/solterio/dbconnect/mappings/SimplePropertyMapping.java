package com.solterio.dbconnect.mappings;

import com.solterio.dbconnect.NullSQLType;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.sql.Types;

/** A mapping of one property to one column.
 */
public class SimplePropertyMapping extends PropertyMapping implements Serializable {

    static {
        // Constructor arguments are read back from these properties in this order.
        IOUtil.setDelegate(SimplePropertyMapping.class, new DefaultPersistenceDelegate(new String[]{"name", "toStorageKey", "fromStorageKey", "sqlType", "mappingType", "propertyType"}));
    }

    /**
     * Separate keys let a column be written from one property and read into another. Either key
     * may be null to turn off that direction.
     */
    private transient PropertyKey toStorageKey = null;
    private transient PropertyKey fromStorageKey = null;
    /**
     * This is a java.sql.Types code, used here only to type the null placeholder on write. It is
     * separate from the property type that the superclass validates.
     */
    private transient int sqlType = Types.INTEGER;

    /** The name of the db column to map to. to and from are the same here.
     *
     * @param columnName The name of the column to store the property to/from.
     * @param pk The key of the property to store/retrieve.
     * @param sqlType The type of the db column.
     */
    public SimplePropertyMapping(String columnName, PropertyKey pk, int sqlType) {
        this(columnName, pk, pk, sqlType, MTYPE_GENERIC, STRING);
    }

    /**
     * @param columnName The name of the column to store the property to/from.
     * @param pkToStorage The key of the property to store.
     * @param pkFromStorage The key of the property to retrieve.
     * @param sqlType The type of the db column.
     */
    public SimplePropertyMapping(String columnName, PropertyKey pkToStorage, PropertyKey pkFromStorage, int sqlType) {
        this(columnName, pkToStorage, pkFromStorage, sqlType, MTYPE_GENERIC, STRING);
    }

    /** The name of the db column to map to. Should be the String used in the database. to and from are the same here.
     *
     * @param columnName The name of the column to store the property to/from.
     * @param pk The key of the property to store/retrieve.
     * @param sqlType The type of the db column.
     * @param mappingType If some special type of property mapping is used.
     * @param propertyType The property type of the mapping.
     */
    public SimplePropertyMapping(String columnName, PropertyKey pk, int sqlType, int mappingType, int propertyType) {
        this(columnName, pk, pk, sqlType, mappingType, propertyType);
    }

    /** The name of the db column to map to. should be the String used in the database.
     *
     * @param columnName The name of the column to store the property to/from.
     * @param toStorageKey The key of the property to store.
     * @param fromStorageKey The key of the property to retrieve.
     * @param sqlType The type of the db column.
     * @param mappingType If some special type of property mapping is used.
     * @param valueType The property type of the mapping.
     */
    public SimplePropertyMapping(String columnName, PropertyKey toStorageKey, PropertyKey fromStorageKey, int sqlType, int mappingType, int valueType) {
        // The superclass validates mappingType and valueType, so valueType must lie in the
        // PropertyMapping property type range.
        super(columnName, mappingType, valueType);
        this.toStorageKey = toStorageKey;
        this.fromStorageKey = fromStorageKey;
        this.sqlType = sqlType;
    }

    public PropertyKey getToStorageKey() {
        return toStorageKey;
    }

    public PropertyKey getFromStorageKey() {
        return fromStorageKey;
    }

    /**
     * @return Types.
     */
    public int getSqlType() {
        return sqlType;
    }

    public boolean canConvertFromStorage() {
        return fromStorageKey != null;
    }

    public boolean canConvertToStorage() {
        return toStorageKey != null;
    }

    public Object getColumnValueToStorage(PropertyConsumer pc) {
        Object value = pc.getProperty(toStorageKey);
        // A null property is written as a NullSQLType for the column's SQL type rather than as a
        // Java null.
        return value != null ? value : NullSQLType.wrap(sqlType);
    }

    public void setPropertyValueFromStorage(Object value, PropertyConsumer pc) {
        // Reads go to fromStorageKey, which may differ from the key that is written.
        pc.setPropertySilent(fromStorageKey, value, Boolean.FALSE);
    }

    public boolean isAffectedByProperty(PropertyKey pk) {
        // Only the write key counts, and it is matched by reference. A change to fromStorageKey
        // alone never marks this column as changed.
        return toStorageKey == pk;
    }

    public boolean isAlwaysUpdate() {
        return false;
    }
}
