package com.solterio.dbconnect;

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
    public Object convertFromDatabase(Integer columnNR, String columnName, int sqlType, ResultSet resultSet) throws SQLException {
        // A column number, when given, takes precedence over the column name.
        Object o = (columnNR != null ? resultSet.getObject(columnNR.intValue()) : resultSet.getObject(columnName));

        // Nulls and Strings are returned unchanged, whatever the requested type.
        if (o == null || o instanceof String) return o;
        switch (sqlType) {
            case 1000:
            case 1001:
            case 1002:
            case 1019:
            case 1020:
                // new Integer(...) throws NumberFormatException when the text is not an integer or
                // falls outside the int range.
                return (o instanceof Integer ? o : new Integer(o.toString()));

            case 1003:
            case 1004:
            case 1005:
            case 1018:
            case 1021:
            case 1022:
                return (o instanceof Long ? o : new Long(o.toString()));

            case 1006:
            case 1007:
            case 1023:
            case 1024:
            case 1025:
                Clob c = (Clob) o;
                // The JDBC Clob index starts at 1. The cast to int truncates the length of a Clob
                // longer than Integer.MAX_VALUE characters.
                return c.getSubString(1, (int) c.length());
        }

        // Any type codes not listed above pass the value through unchanged.
        return o;
    }

}
