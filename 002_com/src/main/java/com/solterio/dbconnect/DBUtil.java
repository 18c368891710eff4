package com.solterio.dbconnect;

import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.iofilter.ActivitySubscription;
import com.solterio.dbconnect.actions.DataAction;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.util.HashMapMap;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DBUtil {

    public static final int DB_GENERIC = 5000;
    public static final int DB_MS_SQL_SERVER = 5001;
    public static final int DB_MYSQL = 5002;
    public static final int DB_POSTGRE = 5003;
    public static final int DB_ORACLE = 5004;
    public static final int DB_HSQLDB = 5005;
    public static final int DB_DB2 = 5006;

    private static final HashMapMap sqlTypeMap = new HashMapMap(8, 0.8f, 32, 0.7f);
    // Weak keys, so a cached connection is not kept from being collected; synchronized, as several threads use it
    private static final Map connectionProductCache = Collections.synchronizedMap(new WeakHashMap());
    private static int forcedProduct = -1;

    static {
        int db = DB_GENERIC;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "INTEGER IDENTITY NOT NULL");
        putSqlType(db, PropertyMapping.LONG, "BIGINT");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "BIGINT NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "BIGINT IDENTITY NOT NULL");
        putSqlType(db, PropertyMapping.STRING, "TEXT");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "TEXT NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);

        db = DB_POSTGRE;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "SERIAL4");
        putSqlType(db, PropertyMapping.LONG, "BIGINT");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "BIGINT NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "SERIAL8");
        putSqlType(db, PropertyMapping.STRING, "TEXT");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "TEXT NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);

        db = DB_MS_SQL_SERVER;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "INTEGER IDENTITY NOT NULL");
        putSqlType(db, PropertyMapping.LONG, "BIGINT");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "BIGINT NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "BIGINT IDENTITY NOT NULL");
        putSqlType(db, PropertyMapping.STRING, "NTEXT");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "NTEXT NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);

        db = DB_MYSQL;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "INTEGER NOT NULL AUTO_INCREMENT");
        putSqlType(db, PropertyMapping.LONG, "BIGINT");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "BIGINT NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "BIGINT NOT NULL AUTO_INCREMENT");
        putSqlType(db, PropertyMapping.STRING, "TEXT");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "TEXT NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);

        db = DB_DB2;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY");
        putSqlType(db, PropertyMapping.LONG, "BIGINT");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "BIGINT NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY");
        putSqlType(db, PropertyMapping.STRING, "LONG VARCHAR");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "LONG VARCHAR NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);

        db = DB_HSQLDB;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "INTEGER NOT NULL IDENTITY");
        putSqlType(db, PropertyMapping.LONG, "BIGINT");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "BIGINT NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "BIGINT NOT NULL IDENTITY");
        putSqlType(db, PropertyMapping.STRING, "LONGVARCHAR");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "LONGVARCHAR NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);

        db = DB_ORACLE;
        putSqlType(db, PropertyMapping.INTEGER, "INTEGER");
        putSqlType(db, PropertyMapping.INTEGER_NOT_NULL, "INTEGER NOT NULL");
        putSqlType(db, PropertyMapping.INTEGER_AUTO_ID, "INTEGER");
        putSqlType(db, PropertyMapping.LONG, "NUMBER(16)");
        putSqlType(db, PropertyMapping.LONG_NOT_NULL, "NUMBER(16) NOT NULL");
        putSqlType(db, PropertyMapping.LONG_AUTO_ID, "NUMBER(16)");
        putSqlType(db, PropertyMapping.STRING, "VARCHAR2(4000)");
        putSqlType(db, PropertyMapping.STRING_NOT_NULL, "VARCHAR2(4000) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_10, "VARCHAR2(10)");
        putSqlType(db, PropertyMapping.VARCHAR_10_NOT_NULL, "VARCHAR2(10) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_20, "VARCHAR2(20)");
        putSqlType(db, PropertyMapping.VARCHAR_20_NOT_NULL, "VARCHAR2(20) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_30, "VARCHAR2(30)");
        putSqlType(db, PropertyMapping.VARCHAR_30_NOT_NULL, "VARCHAR2(30) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_50, "VARCHAR2(50)");
        putSqlType(db, PropertyMapping.VARCHAR_50_NOT_NULL, "VARCHAR2(50) NOT NULL");
        putSqlType(db, PropertyMapping.VARCHAR_256, "VARCHAR(256)");
        putSqlType(db, PropertyMapping.VARCHAR_256_NOT_NULL, "VARCHAR(256) NOT NULL");
        addDerivedSqlTypes(db);
    }

    // Types that reuse the SQL create string of an already registered type
    private static void addDerivedSqlTypes(int product) {
        putSqlType(product, PropertyMapping.PRE_DEF_LAST_MODIFIED, getSqlType(product, PropertyMapping.LONG_NOT_NULL));
        putSqlType(product, PropertyMapping.PRE_DEF_VERSION, getSqlType(product, PropertyMapping.INTEGER_NOT_NULL));
        putSqlType(product, PropertyMapping.PRE_DEF_STATUS, getSqlType(product, PropertyMapping.INTEGER));
        putSqlType(product, PropertyMapping.PRE_DEF_AFFECTED_START, getSqlType(product, PropertyMapping.LONG));
        putSqlType(product, PropertyMapping.PRE_DEF_AFFECTED_END, getSqlType(product, PropertyMapping.LONG));
        putSqlType(product, PropertyMapping.PRE_DEF_DATE_RANGE, getSqlType(product, PropertyMapping.VARCHAR_50_NOT_NULL));
        putSqlType(product, PropertyMapping.PRE_DEF_ARRAY, getSqlType(product, PropertyMapping.STRING));
        putSqlType(product, PropertyMapping.PRE_DEF_XML, getSqlType(product, PropertyMapping.STRING));
    }

    public static String getDBConnectVersion() {
        return "2.0.2";
    }

    public static int getDBConnectVersionInt() {
        return 202;
    }

    // A value other than null goes in as a parameter marker and is added to params (a number as is,
    // anything else as its text), to be set with setSqlValues on the prepared statement
    static void appendSqlValue(StringBuffer buf, Object value, List params) {
        if (value instanceof NullSQLType || value == null) {
            buf.append("null");
        } else {
            buf.append('?');
            params.add(value instanceof Number ? value : value.toString());
        }
    }

    static void setSqlValues(PreparedStatement statement, List params) throws SQLException {
        for (int i = 0; i < params.size(); i++)
            statement.setObject(i + 1, params.get(i));
    }


    /**
     * Reads Mapping setup xml from a stream.
     *
     * @param inStream inputStream containing the xml data
     * @return a PropertyMappingList
     */
    public static synchronized PropertyMappingList loadMappingsXML(final InputStream inStream, final ExceptionListener xmlExceptionListener) {
        InputStream in = IOUtil.bufferInputStream(inStream, 16 * 1024);
        final XMLDecoder xmlDecoder = new XMLDecoder(in, null, xmlExceptionListener);

        PropertyMappingList pm = (PropertyMappingList) xmlDecoder.readObject();

        xmlDecoder.close();
        return pm;
    }

    /**
     * Saves Mappings as XML to a stream.
     *
     * @param mappings The mappings for the datastore handler.
     * @param out      The output stream to encode the mappings on.
     */
    public static synchronized void saveMappingsXML(final PropertyMappingList mappings, final OutputStream out,
                                                    final ExceptionListener xmlExceptionListener) {
        IOUtil.writeXMLObject(IOUtil.bufferOutputStream(out, 16 * 1024), mappings, xmlExceptionListener);
    }


    /**
     * Reads Mapping setup from a serialized stream.
     *
     * @param inStream inputStream containing the serialized data
     * @return a PropertyMappingList
     */
    public static synchronized PropertyMappingList loadMappingsSerializable(final InputStream inStream)
            throws IOException, ClassNotFoundException {
        InputStream in = IOUtil.bufferInputStream(inStream, 16 * 1024);
        try {
            ObjectInputStream oin = new ObjectInputStream(in);
            return (PropertyMappingList) oin.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Saves Mappings to a serialized object stream.
     *
     * @param mappings The mappings for the datastore handler.
     * @param out      The output stream to encode the mappings on.
     */
    public static synchronized void saveMappingsSerializable(final PropertyMappingList mappings, final OutputStream out) throws IOException {
        OutputStream out2 = IOUtil.bufferOutputStream(out, 16 * 1024);
        try {
            ObjectOutputStream o_out = new ObjectOutputStream(out2);
            o_out.writeObject(mappings);
        } finally {
            out2.close();
        }
    }

    /**
     * Adds data actions from a xml stream to a DataSynchronizer.
     *
     * @param dataSynchronizer a DataSynchronizer
     * @param inputStream      a InputStream
     * @param xmlExceptionListener A xml exception listener. Can be null.
     * @return true if any actions were added.
     */
    public static synchronized boolean loadDataActionQueueXML(DataSynchronizer dataSynchronizer, final InputStream inputStream,
                                                              final ExceptionListener xmlExceptionListener) {
        final InputStream in = IOUtil.bufferInputStream(inputStream, 16 * 1024);
        final XMLDecoder xmlDecoder = new XMLDecoder(in, null, xmlExceptionListener);
        DataAction[] actions = (DataAction[]) xmlDecoder.readObject();
        xmlDecoder.close();
        if (actions != null && actions.length > 0) {
            dataSynchronizer.addDataActions(Arrays.asList(actions));
            return true;
        }
        return false;
    }

    /**
     * Saves the current queue as xml data to a stream. The DataSynchronizer is set to
     * paused mode while the queue is written. When writing, the synchronizer will wait at
     * most 'maxWaitMillis' milliseconds for an idle time when no actions are beeing executed.
     * If no such idle time is found, the method returns false without having written any
     * data.
     *
     * @param dataSynchronizer   the DataSynchronizer to read DataActions from
     * @param out                a OutputStream
     * @param maxWaitMillis      the max number of milliseconds to wait for a idle time when
     *                           no actions are beeing executed.
     * @param xmlExceptionListener A xml exception listener. Can be null.
     * @return true if the queue was saved, false if no idle time could be found.
     */
    public static synchronized boolean saveDataActionQueueXML(DataSynchronizer dataSynchronizer, final OutputStream out,
                                                              final long maxWaitMillis, final ExceptionListener xmlExceptionListener) {
        boolean paused = dataSynchronizer.setPaused(true);
        try {
            if (!dataSynchronizer.waitForIdle(maxWaitMillis)) return false;
            IOUtil.writeXMLObject(IOUtil.bufferOutputStream(out, 16 * 1024), dataSynchronizer.getDataActionsInQueue(), xmlExceptionListener);
        } finally {
            dataSynchronizer.setPaused(paused);
        }
        return true;
    }

    /**
     * Adds data actions from a serialized object stream to a DataSynchronizer.
     *
     * @param dataSynchronizer a DataSynchronizer
     * @param inputStream      a InputStream
     * @return true if any actions were added.
     */
    public static synchronized boolean loadDataActionQueueSerializable(DataSynchronizer dataSynchronizer, final InputStream inputStream)
            throws IOException, ClassNotFoundException {
        final InputStream in = IOUtil.bufferInputStream(inputStream, 16 * 1024);
        DataAction[] actions = null;
        try {
            ObjectInputStream oin = new ObjectInputStream(in);
            actions = (DataAction[]) oin.readObject();
        } finally {
            in.close();
        }
        if (actions != null && actions.length > 0) {
            dataSynchronizer.addDataActions(Arrays.asList(actions));
            return true;
        }
        return false;
    }

    /**
     * Saves the current queue as serialized data to a stream. The DataSynchronizer is set to
     * paused mode while the queue is written. When writing, the synchronizer will wait at
     * most 'maxWaitMillis' milliseconds for an idle time when no actions are beeing executed.
     * If no such idle time is found, the method returns false without having written any
     * data.
     *
     * @param dataSynchronizer the DataSynchronizer to read DataActions from
     * @param out              a OutputStream
     * @param maxWaitMillis    the max number of milliseconds to wait for a idle time when
     *                         no actions are beeing executed.
     * @return true if the queue was saved, false if no idle time could be found.
     */
    public static synchronized boolean saveDataActionQueueSerializable(DataSynchronizer dataSynchronizer, OutputStream out,
                                                                       final long maxWaitMillis) throws IOException {
        boolean paused = dataSynchronizer.setPaused(true);
        try {
            if (!dataSynchronizer.waitForIdle(maxWaitMillis)) return false;
            out = IOUtil.bufferOutputStream(out, 16 * 1024);
            ObjectOutputStream o_out = new ObjectOutputStream(out);
            o_out.writeObject(dataSynchronizer.getDataActionsInQueue());
            out.close();
        } finally {
            dataSynchronizer.setPaused(paused);
        }
        return true;
    }

    /**
     * Returns a static SQL expression that translates to the subscriptions
     * in the given depotId. Each subscription becomes a condition that the start column is
     * not after the subscription end and the end column is not before the subscription start.
     * If there are no subscriptions the expression never matches.
     *
     * @param startColumn the name of the column containing activity start time
     * @param endColumn   the name of the column containing activity end time
     * @param depotId     the id of the depot containing the subscriptions
     * @return a static SQLExpression
     */
    public static SQLExpression getStaticActivitySubscriptionsSQLExpression(String startColumn,
                                                                            String endColumn, String depotId) {
        final ActivitySubscription[] subscriptions = ActivityDepository.getInstance(depotId).getSubscriptions();
        if (subscriptions.length > 0) {
            StringBuffer buf = new StringBuffer(25 * subscriptions.length);
            buf.append('(');
            for (int i = 0; i < subscriptions.length; i++) {
                ImmutableDateRange period = subscriptions[i].getDateRange();
                if (i > 0) buf.append(" OR ");
                buf.append(startColumn);
                buf.append(" <= ");
                buf.append(period.getEndMillis());
                buf.append(" AND ");
                buf.append(endColumn);
                buf.append(" >= ");
                buf.append(period.getStartMillis());
            }
            buf.append(')');
            return new StaticSQLExpression(buf.toString());
        } else {
            return new StaticSQLExpression("TRUE = FALSE");
        }
    }

    /**
     * Returns a dynamic SQL expression that translates to the subscriptions
     * in the given depotId.
     *
     * @param startColumn the name of the column containing activity start time
     * @param endColumn   the name of the column containing activity end time
     * @param depotId     the id of the depot containing the subscriptions
     * @return a DynamicActivitySQLExpression
     */
    public static SQLExpression getDynamicActivitySubscriptionsSQLExpression(String startColumn, String endColumn, String depotId) {
        return new DynamicActivitySQLExpression(startColumn, endColumn, depotId);
    }

    // Collects the storage values of all changed properties, keyed by column name
    static Map collectColumnValues(PropertyMappingList pm, PropertyConsumer propertyConsumer, PropertyKey changedProperty) {
        HashMap columnValues = new HashMap(16);

        PropertyMapping[] allMappings = pm.getPropertyMappings();
        IDToManyPropertyMapping[] idToManyMappings = pm.getIDToManyPropertyMappings();
        for (int i = 0; i < idToManyMappings.length; i++)
            allMappings = (PropertyMapping[]) MigUtil.addToArray(allMappings, idToManyMappings[i], Integer.MAX_VALUE);

        int alwaysUpdateOnly = 0;

        for (int i = 0; i < allMappings.length; i++) {
            PropertyMapping mapping = allMappings[i];
            if (mapping.canConvertToStorage() && ((changedProperty == null || mapping.isAffectedByProperty(changedProperty)) || mapping.isAlwaysUpdate())) {
                if (changedProperty != null && !mapping.isAffectedByProperty(changedProperty) && mapping.isAlwaysUpdate())
                    alwaysUpdateOnly++;

                String tableName = mapping.getName();

                Object val = mapping.getColumnValueToStorage(propertyConsumer);
                if (!pm.isCanHaveNullProperties() && val == null)
                    throw new IllegalArgumentException("null returned from PropertyMapping.getColumnValueToStorage() for mapping: "
                            + mapping.getName() + ". Use NullSQLType.");
                columnValues.put(tableName, val);
            }
        }

        // If all updated columns are "always update", don't do anything
        if (alwaysUpdateOnly == columnValues.size()) {
            columnValues.clear();
        }

        return columnValues;
    }


    /**
     * An SQL create string for the given data type is returned for the given database product.
     * If no such string is registered, null is returned.
     *
     * @param product  The database product as given by getDatabaseProduct
     * @param dataType The data type.
     */
    static String getSqlType(int product, int dataType) {
        return (String) sqlTypeMap.get(new Integer(product), new Integer(dataType));
    }

    static void putSqlType(int product, int dataType, String sqlString) {
        sqlTypeMap.put(new Integer(product), new Integer(dataType), sqlString);
    }


    /**
     * <p>Deletes all data from a table in a database.</p>
     *
     * @param connection the connection to use. If null nothing is done.
     * @param tableName  the name of the table to empty.
     */
    public static void deleteDataInTable(final Connection connection, final String tableName) throws SQLException {
        if (connection != null) {
            Statement statement = null;

            try {
                statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_UPDATABLE);

                statement.executeUpdate("DELETE FROM " + tableName);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }


    /**
     * <p>Creates a table named as the mapping list, with one column for each mapping.
     * Optionally, the table can be first deleted. If connection is null the SQL is only built.</p>
     *
     * @param connection    the connection to use. Can be null.
     * @param dropExisting  If true, try to delete the table first.
     * @param idMappings    the mappings that define the table name and columns.
     * @param appendToTable The supplied string is appended to the SQL-create statement
     * @return the SQL create statement.
     * @throws SQLException if the table could not be created.
     */
    public static String createTable(final Connection connection,
                                     final PropertyMappingList idMappings, final boolean dropExisting,
                                     final String appendToTable) throws SQLException {

        final String CREATE_TABLE_BEGIN = "CREATE TABLE ";
        PropertyMapping[] mappings = idMappings.getPropertyMappings();
        String tabName = idMappings.getName();

        // Create table SQL
        String create_st = CREATE_TABLE_BEGIN + tabName + " (\n";

        // Create one column entry for each field
        for (int i = 0; i < mappings.length; i++) {
            final PropertyMapping mapping = mappings[i];

            if (i > 0) {
                create_st += ",\n";
            }
            String dataType = getSqlType(getDatabaseProduct(connection), mapping.getPropertyType());
            if (dataType == null)
                throw new IllegalArgumentException("Column '" + mapping.getName()
                        + "' has no defined SQLCreateString (See DBUtil)");
            create_st += ("    " + mapping.getName() + " " + dataType);
        }

        if (appendToTable != null && appendToTable.length() > 0)
            create_st += (",\n" + appendToTable + "\n");
        final String SQL = create_st + ")\n";

        // Execute the SQL
        if (connection != null) {
            Statement statement = null;
            try {
                statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_UPDATABLE);
                if (dropExisting) {
                    try {
                        statement.executeUpdate("DROP TABLE " + idMappings.getName());
                    } catch (SQLException e) {
                    }
                }
                System.out.print("Creating Table...");
                statement.executeUpdate(SQL);
                System.out.println(" Done.");

                // Create Auto Id Trigger
                if (getDatabaseProduct(connection) == DB_ORACLE) {
                    PropertyMapping idMapping = idMappings.getMappingOfType(PropertyMapping.MTYPE_AUTO_IDENTITY);

                    if (idMapping != null) {
                        String idName = idMapping.getName().toUpperCase();
                        String seqName = tabName + "_SEQ";
                        String triggerName = (tabName + "_TRG").toUpperCase();
                        tabName = tabName.toUpperCase();

                        try {
                            System.out.print("Dropping Sequence '" + seqName + "'...");
                            statement.executeUpdate("DROP SEQUENCE " + seqName);
                            System.out.println(" Done.");
                        } catch (SQLException sqle) {
                        }
                        try {
                            System.out.print("Creating Sequence '" + seqName + "'...");
                            statement.executeUpdate("CREATE SEQUENCE " + seqName);
                            System.out.println(" Done.");
                        } catch (SQLException sqle) {
                            sqle.printStackTrace();
                        }

                        try {
                            System.out.print("Dropping Trigger '" + triggerName + "'...");
                            statement.executeUpdate("DROP TRIGGER " + triggerName);
                            System.out.println(" Done.");
                        } catch (SQLException sqle) {
                        }
                        try {
                            System.out.print("Creating Trigger '" + triggerName + "'...");
                            statement.executeUpdate("CREATE OR REPLACE TRIGGER " + triggerName + " BEFORE INSERT ON " + tabName + "\n"
                                    + "FOR EACH ROW\n"
                                    + "  BEGIN\n"
                                    + "    IF :new." + idName + " IS NULL THEN\n"
                                    + "      SELECT " + seqName + ".nextval INTO :new." + idName + " FROM DUAL;\n"
                                    + "    END IF;\n"
                                    + "  END;\n");
                            System.out.println(" Done.");
                        } catch (SQLException sqle) {
                            sqle.printStackTrace();
                        }
                    }
                }
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }

        return SQL;
    }

    /**
     * Used to create tables for IDToManyPropertyMappings. Tables are named as defined by
     * {@link com.solterio.dbconnect.mappings.IDToManyPropertyMapping#getTableName getTableName()}.<p>
     */
    public static String createIDToManyTables(Connection connection,
                                              PropertyMappingList mappings, final boolean dropExisting,
                                              final String appendToTable) throws SQLException {
        IDToManyPropertyMapping[] idToManyMappings = mappings.getIDToManyPropertyMappings();
        if (idToManyMappings.length == 0)
            return "";

        final PropertyMapping idPm = mappings.getIDMapping();


        if (idPm == null) throw new IllegalArgumentException("No ID mapping in mainMappings!");

        String result = "";
        for (int i = 0; i < idToManyMappings.length; i++) {
            IDToManyPropertyMapping idTable = idToManyMappings[i];

            // Add id field
            PropertyMapping[] cols = new PropertyMapping[2];
            cols[0] = new SimplePropertyMapping(idTable.getIDName(), null, -1, idPm.getMappingType(), idPm.getPropertyType());

            PropertyMapping pm = idTable.getPropertyMapping();
            cols[1] = new SimplePropertyMapping(pm.getName(), null, -1, pm.getMappingType(), pm.getPropertyType());

            PropertyMappingList pml = new PropertyMappingList(idTable.getTableName(), cols);

            result += createTable(connection, pml, dropExisting, appendToTable) + "\n";
        }
        return result;
    }

    /**
     * Creates the table for the update mapping, with an auto id column and an id column.
     * Returns an empty string if there is no update mapping.
     */
    public static String createUpdateTable(Connection connection,
                                           PropertyMappingList mappings, final boolean dropExisting,
                                           final String appendToTable) throws SQLException {
        UpdateMapping updateTable = mappings.getUpdateMapping();
        if (updateTable == null) return "";

        final PropertyMapping idPm = mappings.getIDMapping();
        if (idPm == null) throw new IllegalArgumentException("No ID mapping in mainMappings!");

        SimplePropertyMapping autoName = new SimplePropertyMapping(updateTable.getAutoName(), null, Types.BIGINT, PropertyMapping.MTYPE_AUTO_IDENTITY, PropertyMapping.LONG_AUTO_ID);
        SimplePropertyMapping poName = new SimplePropertyMapping(updateTable.getIDName(), null, -1, idPm.getMappingType(), idPm.getPropertyType());
        PropertyMapping[] cols = new PropertyMapping[]{autoName, poName};

        PropertyMappingList pml = new PropertyMappingList(updateTable.getTableName(), cols);
        return createTable(connection, pml, dropExisting, appendToTable);
    }


    /**
     * <p>Returns a Number telling the database product. The product can be one of:<br>
     * <li>public static final int DB_GENERIC = 5000;<br>
     * <li>DB_MS_SQL_SERVER = 5001;<br>
     * <li>DB_MYSQL = 5002;<br>
     * <li>DB_POSTGRE = 5003;<br>
     * <li>DB_ORACLE = 5004;<br>
     * <li>DB_HSQLDB = 5005;<br>
     * <li>DB_DB2 = 5006;<br>
     * DB_GENERIC is returned if the database product is unknown/not supported</p>
     */
    public static int getDatabaseProduct(final Connection connection) throws SQLException {
        if (forcedProduct != -1) return forcedProduct;

        if (connection == null) {
            return DB_GENERIC;
        }

        final String productName = connection.getMetaData().getDatabaseProductName();

        Integer prodObj = (Integer) connectionProductCache.get(connection);

        if (prodObj == null) {
            if (productName.equals("Microsoft SQL Server")) {
                prodObj = new Integer(DB_MS_SQL_SERVER);
            } else if (productName.equals("PostgreSQL")) {
                prodObj = new Integer(DB_POSTGRE);
            } else if (productName.equals("MySQL")) {
                prodObj = new Integer(DB_MYSQL);
            } else if (productName.equals("HSQL Database Engine")) {
                prodObj = new Integer(DB_HSQLDB);
            } else if (productName.indexOf("DB2") != -1) {
                prodObj = new Integer(DB_DB2);
            } else if (productName.equals("Oracle")) {
                prodObj = new Integer(DB_ORACLE);
            } else {
                prodObj = new Integer(DB_GENERIC);
                System.out.println("Unknown Database Name: " + productName);
            }

            connectionProductCache.put(connection, prodObj);
        }

        return prodObj.intValue();
    }

    public void setForcedDatabaseProduct(int product) {
        DBUtil.forcedProduct = product;
    }

    // don't throw SQLException
    public static void close(Connection conn) {
        try {
            if (conn != null) conn.close();
        } catch (SQLException ignored) {
        }
    }

    // don't throw SQLException
    public static void close(Statement statement) {
        try {
            if (statement != null) statement.close();
        } catch (SQLException ignored) {
        }
    }

}
