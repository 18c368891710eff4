/*
 * Turns one column of the current ResultSet row into the Java type a property mapping asks for.
 * Nulls and Strings pass through as they are; integer-like types become Integer, long-like types
 * become Long, and string-like types are read in full from a Clob.
 */
package com.solterio.dbconnect;

import com.solterio.dbconnect.mappings.PropertyMapping;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Type adapter for Oracle that converts non-String values read from the database
 * to Integer, Long or, for Clob values, String depending on the requested type.
 */
public class OracleAdapter extends DBTypeAdapter implements Serializable {

    @Override
    public Object convertFromDatabase(Integer columnNumber, String columnName, int propertyType, ResultSet resultSet) throws SQLException {
        // When a column number is given it is used, and the name is ignored.
        Object o = (columnNumber != null ? resultSet.getObject(columnNumber.intValue()) : resultSet.getObject(columnName));

        if (o == null || o instanceof String) return o;
        switch (propertyType) {
            case PropertyMapping.INTEGER:
            case PropertyMapping.INTEGER_NOT_NULL:
            case PropertyMapping.INTEGER_AUTO_ID:
            case PropertyMapping.PRE_DEF_VERSION:
            case PropertyMapping.PRE_DEF_STATUS:
                // A value such as the BigDecimal 42 is parsed from its text "42". A fractional
                // text like "4.5" makes the Integer constructor throw NumberFormatException.
                return (o instanceof Integer ? o : new Integer(o.toString()));

            case PropertyMapping.LONG:
            case PropertyMapping.LONG_NOT_NULL:
            case PropertyMapping.LONG_AUTO_ID:
            case PropertyMapping.PRE_DEF_LAST_MODIFIED:
            case PropertyMapping.PRE_DEF_AFFECTED_START:
            case PropertyMapping.PRE_DEF_AFFECTED_END:
                return (o instanceof Long ? o : new Long(o.toString()));

            case PropertyMapping.STRING:
            case PropertyMapping.STRING_NOT_NULL:
            case PropertyMapping.PRE_DEF_DATE_RANGE:
            case PropertyMapping.PRE_DEF_ARRAY:
            case PropertyMapping.PRE_DEF_XML:
                // Any non-null, non-String value reaching this case is cast to Clob, and other
                // types throw ClassCastException. Clob positions start at 1, so this reads the
                // whole text.
                Clob c = (Clob) o;
                return c.getSubString(1, (int) c.length());
        }

        // Property types not listed above get the raw JDBC object.
        return o;
    }

}
