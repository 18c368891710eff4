package com.solterio.dbconnect;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;
import java.sql.Types;

/**
 * Class representing a null value with a SQL Type.
 */
public class NullSQLType implements Serializable {


    /**
     * BIGINT type that can be set for an object to a nullvalue.
     */
    public static final NullSQLType BIGINT;

    /**
     * INTEGER type that can be set for an object to a nullvalue.
     */
    public static final NullSQLType INTEGER;

    /**
     * CHAR type that can be set for an object to a nullvalue.
     */
    public static final NullSQLType CHAR;

    /**
     * VARCHAR type that can be set for an object to a nullvalue.
     */
    public static final NullSQLType VARCHAR;

    /**
     * LONGVARCHAR type that can be set for an object to a nullvalue.
     */
    public static final NullSQLType LONGVARCHAR;


    static {
        BIGINT = new NullSQLType(Types.BIGINT); // -5
        INTEGER = new NullSQLType(Types.INTEGER); // 4
        CHAR = new NullSQLType(Types.CHAR); // 1
        VARCHAR = new NullSQLType(Types.VARCHAR); // 12
        LONGVARCHAR = new NullSQLType(Types.LONGVARCHAR); // -1

        // Lets XML bean encoding rebuild instances through the one-argument constructor, using the
        // value of the "type" property.
        IOUtil.setDelegate(NullSQLType.class, new DefaultPersistenceDelegate(new String[]{"type"}));
    }


    /**
     * Kept by Java serialization; XML persistence rebuilds it from getType through the delegate.
     */
    private final int sqlType;


    /**
     * Returns a new instance each time, so instances are not shared, and identity comparison with
     * the constants fails.
     */
    public static NullSQLType wrap(int sqlType) {
        return new NullSQLType(sqlType);
    }

    public NullSQLType(int sqlType) {
        this.sqlType = sqlType;
    }

    /**
     * Returns the type of this NullSQLType
     *
     * @return the type of this NullSQLType
     */
    public int getType() {
        return sqlType;
    }


    @Override
    public String toString() {
        return "NullSQLType: " + sqlType;
    }

}
