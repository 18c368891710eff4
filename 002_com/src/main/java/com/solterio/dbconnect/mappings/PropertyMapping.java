package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;

import java.io.Serializable;

/** A mapping for a single database column but can map to complex mapping of properties to one (or many if the sublcass
 *  supports it; have knowledge about nulls and similar properties) columns at the storage side.
 */
public abstract class PropertyMapping implements Serializable {

    // Property types, used by the properties.
    public static final int INTEGER                   = 1000;
    /**
     * Property types run without gaps from INTEGER (1000) to PRE_DEF_XML (1025).
     * validatePropertyType accepts exactly that range, so a new type must keep the block
     * contiguous and move the upper bound.
     */
    public static final int INTEGER_NOT_NULL          = 1001;
    public static final int INTEGER_AUTO_ID           = 1002;
    public static final int LONG                      = 1003;
    public static final int LONG_NOT_NULL             = 1004;
    public static final int LONG_AUTO_ID              = 1005;
    public static final int STRING                    = 1006;
    public static final int STRING_NOT_NULL           = 1007;
    public static final int VARCHAR_10                = 1008;
    public static final int VARCHAR_10_NOT_NULL       = 1009;
    public static final int VARCHAR_20                = 1010;
    public static final int VARCHAR_20_NOT_NULL       = 1011;
    public static final int VARCHAR_30                = 1012;
    public static final int VARCHAR_30_NOT_NULL       = 1013;
    public static final int VARCHAR_50                = 1014;
    public static final int VARCHAR_50_NOT_NULL       = 1015;
    public static final int VARCHAR_256               = 1016;
    public static final int VARCHAR_256_NOT_NULL      = 1017;
    public static final int PRE_DEF_LAST_MODIFIED     = 1018;
    public static final int PRE_DEF_VERSION           = 1019;
    public static final int PRE_DEF_STATUS            = 1020;
    public static final int PRE_DEF_AFFECTED_START    = 1021;
    public static final int PRE_DEF_AFFECTED_END      = 1022;
    public static final int PRE_DEF_DATE_RANGE        = 1023;
    public static final int PRE_DEF_ARRAY             = 1024;
    public static final int PRE_DEF_XML               = 1025;    

    // Mapping types
    public static final int MTYPE_GENERIC             = 10000;
    /**
     * Mapping types follow the same rule. They run from 10000 to 10007, and validateMappingType
     * checks MTYPE_GENERIC through MTYPE_AFFECTS_END.
     */
    public static final int MTYPE_LAST_MODIFIED       = 10001;
    public static final int MTYPE_STATUS              = 10002;
    public static final int MTYPE_VERSION             = 10003;    
    public static final int MTYPE_AUTO_IDENTITY       = 10004;
    public static final int MTYPE_ID                  = 10005;
    public static final int MTYPE_AFFECTS_START       = 10006;
    public static final int MTYPE_AFFECTS_END         = 10007;

    /**
     * StatusMapping hands out STATUS_DELETED as its deleted marker.
     */
    public static final Integer STATUS_NORMAL = new Integer(0);
    public static final Integer STATUS_DELETED = new Integer(1);

    // The name of the database column.
    private transient String name = "null";
    /**
     * All fields are transient. The persistence delegates registered by subclasses rebuild
     * instances from constructor arguments instead.
     */
    private transient int mappingType;
    private transient int propertyType;

    /**
     * Defaults to a generic mapping with property type STRING.
     */
    protected PropertyMapping(String columnName) {
        this(columnName, MTYPE_GENERIC, STRING);
    }

    protected PropertyMapping(String columnName, int mappingType) {
        this(columnName, mappingType, STRING);
    }

    /**
     * @param columnName The name of the database column.
     */
    protected PropertyMapping(String columnName, int mappingType, int propertyType) {
        // Validation runs before any field is set, so an out-of-range type fails the constructor.
        // For example, mapping type 10008 or property type 999 throws IllegalArgumentException.
        validateMappingType(mappingType);
        validatePropertyType(propertyType);
        // A null column name is kept as the text "null", so getName never returns null.
        this.name = columnName != null ? columnName : "null";
        this.mappingType = mappingType;
        this.propertyType = propertyType;
    }

    private void validateMappingType(int mt) {
        if (mt < MTYPE_GENERIC || mt > MTYPE_AFFECTS_END)
            throw new IllegalArgumentException("Unknown mapping type: " + mt);
    }

    private void validatePropertyType(int pt) {
        if (pt < INTEGER || pt > PRE_DEF_XML)
            throw new IllegalArgumentException("Unknown property type: " + pt);
    }

    public String getName() {
        return name;
    }

    public int getMappingType() {
        return mappingType;
    }

    public int getPropertyType() {
        return propertyType;
    }

    /**
     * The canConvert methods gate the matching transfer methods. Some subclasses throw or do
     * nothing when a transfer is called in a direction they do not support.
     */
    public abstract boolean canConvertToStorage();

    /**
     *
     * @param obj The object to read the property value from.
     * @return The value to that the column given by this property mapping should get.
     */
    public abstract Object getColumnValueToStorage(PropertyConsumer obj);

    public abstract boolean canConvertFromStorage();

    /** Sets the value from storage to the database object.
     *
     * @param value the value to set to the database object.
     * @param dbObject the object to set the value to.
     */
    public abstract void setPropertyValueFromStorage(Object value, PropertyConsumer dbObject);

    /** Returns true if when the given property is changed this property mapping changes at the storage side (db).
     *
     * @param pk The property key to check if it affects this property mapping.
     * @return true if the given property key will make this property mapping also change somehow at the storage side.
     */
    public abstract boolean isAffectedByProperty(PropertyKey pk);

    /** Returns true if the property always must be updated when saving/adding/updating a persistent property consumer
     *  (e.g. last_modified or id property mappings).
     *
     * @return true if the property mapping always should be saved when it is added to the db.
     */
    public abstract boolean isAlwaysUpdate();

    //****************************************************************
    // Pre defined mapping factory methods.
    //****************************************************************


    /** Returns a mapping that will handle delegates represented as XML.
     *
     * @param name The name of the column.
     * @param pk The PropertyKey to get the delegate to store.
     * @return a XMLDelegateMapping
     */
    public final static PropertyMapping getXMLDelegateMapping(String name, int sqlType, PropertyKey pk) {
        // Each factory only forwards to the constructor. The result keeps that subclass's own
        // behaviour for nulls and for the update rules.
        return new XMLDelegateMapping(name, sqlType, pk);
    }


    /** Returns a mapping that will handle String arrays to a TEXT column, delimited by delimiter.
     *
     * @param name the name of the column in the table.
     * @param pk the property holding the array.
     * @param idClassType the type of the array elements.
     * @param delimiter the delimiter to delimit each element in the array with.
     * @return a StringArrayMapping
     */
    public final static PropertyMapping getStringArrayMapping(String name, PropertyKey pk, Class idClassType, char delimiter) {
        return new StringArrayMapping(name, pk, idClassType, delimiter);
    }

    public final static PropertyMapping getDateRangeMapping(String name, PropertyKey pk) {
        return new DateRangeMapping(name, pk);
    }

    /**
     * One class serves both ends of the range. The flag alone picks which millis are written.
     */
    public final static PropertyMapping getActivityAffectedStartMapping(String name) {
        return new ActivityAffectedMapping(name, true);
    }

    public final static PropertyMapping getActivityAffectedEndMapping(String name) {
        return new ActivityAffectedMapping(name, false);
    }

    public final static PropertyMapping getStatusMapping(String name) {
        return new StatusMapping(name);
    }

    public final static PropertyMapping getVersionMapping(String name) {
        return new VersionMapping(name);
    }

    /**
     * The argument order differs from the IDMapping constructor, which takes sqlType before the
     * key.
     */
    public final static PropertyMapping getIDMapping(String name, PropertyKey pk, int sqlType) {
        return new IDMapping(name, sqlType, pk);
    }

    public final static PropertyMapping getLastModifiedMapping(String name, PropertyKey pk) {
        return new LastModifiedMapping(name, pk);
    }
}
