/*
 * Keeps the rows of one table, named by the property mapping list, in step with a JDBC database:
 * create inserts, update and synchronize write through saveRecord, delete sets a status column,
 * and read returns the rows changed since a caller's change mark. Each write runs in one
 * transaction on a borrowed connection. The same transaction also rewrites the one-to-many side
 * tables given by ID-to-many mappings and records the ID in an optional update table, whose
 * highest auto value serves as the change mark. A per-ID cache of row versions, filled by reads
 * and writes, lets a write notice that the database row has moved on and ask fireConcurrentUpdate
 * whether to abort or force. The public data methods are synchronized because they share that
 * cache and the two reusable expression objects.
 */
package com.solterio.dbconnect;

import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.util.MigUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class DBDataProvider extends DataProvider
{
	/**
	 * Null means no logging; every log call below is guarded by a null check.
	 */
	private Logger logger = null;

	/**
	 * All mappings are resolved once in the constructor; the ID mapping is required, while the
	 * version and timestamp mappings may be null.
	 */
	private final ConnectionProvider connectionProvider;
	private final PropertyMappingList propertyMappings;
	private final UpdateMapping updateMapping;
	private final PropertyMapping rowVersionMapping, timestampMapping, idMapping;

	/**
	 * Null when the mapping list has no update table, so reads then filter by nothing but the
	 * other expressions.
	 */
	private final ChangeMarkExpression changeMarkExpression;
	/**
	 * One instance is reused by every read, which replaces its values before building the SQL.
	 */
	private final IdInExpression idInExpression;
	private DBTypeAdapter dbTypeAdapter = null;
	/**
	 * An extra filter that read ANDs into every query; it is null until set.
	 */
	private SQLExpression readWhereExpression = null;
	/**
	 * Maps each ID to the Integer row version last read or written for it; read, create and
	 * resolveRowVersion fill it, and getReadTargetVersion reads it.
	 */
	private final HashMap rowVersions = new HashMap();

	/**
	 * Fails with IllegalArgumentException when the list has no ID mapping, because every statement
	 * below filters on that column.
	 */
	public DBDataProvider(ConnectionProvider connectionProvider, PropertyMappingList propertyMappings)
	{
		this.connectionProvider = connectionProvider;
		this.propertyMappings = propertyMappings;

		idMapping = propertyMappings.getIDMapping();
		if (idMapping == null) {
			throw new IllegalArgumentException("propertyMappingList must contain an ID PropertyMapping!");
		}

		// The row version and timestamp mappings may be missing (null), and every use below checks
		// for that.
		rowVersionMapping = propertyMappings.getMappingOfType(PropertyMapping.MTYPE_VERSION);
		timestampMapping = propertyMappings.getMappingOfType(PropertyMapping.MTYPE_LAST_MODIFIED);

		updateMapping = propertyMappings.getUpdateMapping();
		if (updateMapping != null) {
			// With ID column ID, update table UPD, ID column RID and auto column SEQ, the text is
			// "ID IN (SELECT RID FROM UPD WHERE SEQ > ", left open for the change mark that read
			// stores in the expression's value field.
			changeMarkExpression = new ChangeMarkExpression(
					idMapping.getName() + " IN (SELECT " + updateMapping.getIDName() + " FROM " +
							updateMapping.getTableName() + " WHERE " + updateMapping.getAutoName() + " > ");

		} else {
			changeMarkExpression = null;
		}

		idInExpression = new IdInExpression(idMapping.getName());
	}

	/**
	 * Returns null for an ID that was never read or written here, or whose entry was dropped on a
	 * version mismatch.
	 */
	@Override
	public Number getReadTargetVersion(Object id)
	{
		return (Number)rowVersions.get(id);
	}

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Nothing is buffered, because each write commits its own transaction before returning.
     */
    @Override
    public void flush()
	{
	}

	@Override
	public void dispose()
	{
		connectionProvider.dispose();
	}

	@Override
	public PropertyMappingList getPropertyMappings()
	{
		return propertyMappings;
	}

	/**
	 * When set, the adapter converts every column read in this class; when null, plain getObject
	 * is used.
	 */
	public DBTypeAdapter getDBTypeAdapter()
	{
		return dbTypeAdapter;
	}

	public void setDBTypeAdapter(DBTypeAdapter dbTypeAdapter)
	{
		if (logger != null) {
			logger.info("Setting DBTypeAdapter: " + dbTypeAdapter);
		}

		this.dbTypeAdapter = dbTypeAdapter;
	}

	/**
	 * Shares the instance lock with read, so a read never sees the expression change halfway
	 * through.
	 */
	public synchronized SQLExpression getReadWhereExpression()
	{
		return readWhereExpression;
	}

	public synchronized void setReadWhereExpression(SQLExpression readWhereExpression)
	{
		if (logger != null) {
			logger.info("Setting ReadWhereExpression: " + readWhereExpression);
		}

		this.readWhereExpression = readWhereExpression;
	}

	/**
	 * Reads the ID from the data map under the ID mapping's column name; a missing or null ID
	 * stops the write before any connection is borrowed.
	 */
	private Object getId(Map dataMap)
	{
		Object id = dataMap.get(idMapping.getName());

		if (id == null) {
			String s = "ID in dataMap is null!";
			if (logger != null) {
				logger.warning(s);
			}
			throw new IllegalStateException(s);
		}

		return id;
	}

	/**
	 * Updates the row and, when no row with that ID exists or the update matched none, inserts it
	 * through create.
	 */
	@Override
	public synchronized void synchronize(Map dataMap, Number targetVersion) throws SQLException
	{
		saveRecord(dataMap, true, targetVersion);
	}

	@Override
	public synchronized boolean update(Map dataMap, Number targetVersion) throws SQLException
	{
		return saveRecord(dataMap, false, targetVersion);
	}

	/**
	 * Returns true on every path that does not throw, including an aborted concurrent update. The
	 * flow is: read the stored version and timestamp, resolve the next version, build "UPDATE
	 * table SET ... WHERE id = ...", then rewrite the side tables and the change mark before
	 * committing.
	 */
	private boolean saveRecord(Map dataMap, boolean synchronizing, Number targetVersion) throws SQLException
	{
		Object id = getId(dataMap);

		if (logger != null) {
			logger.fine((synchronizing ? "Synchronizing ID: " : "Updating ID: ") + id);
		}

		// Works on a copy, so removing the side-table keys never changes the caller's map.
		dataMap = new HashMap(dataMap);
		checkVersionColumn(dataMap);

		// Moves the side-table entries out of the copy, so they are not written as columns of the
		// main table.
		Map externalMap = extractExternalTables(dataMap);

		if (logger != null) {
			logger.finest("Update. External Table Count: " + (externalMap == null ? 0 : externalMap.size()));
		}

		Connection con = null;
		PreparedStatement st = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = connectionProvider.borrowConnection();
			// Turns off auto-commit so that the update, the side tables and the change mark commit
			// or roll back together.
			con.setAutoCommit(false);

			// The version query runs only when a version column exists; without one rs stays null
			// and the update runs directly.
			if (rowVersionMapping != null) {
				ArrayList params = new ArrayList(1);
				StringBuffer sb = new StringBuffer(64);
				sb.append("SELECT ");
				if (timestampMapping != null) {
					sb.append(timestampMapping.getName()).append(',');
				}
				sb.append(rowVersionMapping.getName());
				sb.append(" FROM ");
				sb.append(propertyMappings.getName());
				sb.append(" WHERE ");
				sb.append(idMapping.getName());
				sb.append(" = ");
				DBUtil.appendSqlValue(sb, id, params);

				String sql = sb.toString();
				if (logger != null) {
					logger.finer("Getting RowVersions for comparing records with database. SQL: " + sql);
				}

				st = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				DBUtil.setSqlValues(st, params);
				rs = st.executeQuery();
			}

			// Calling next here also places the cursor on the row that readColumn reads below;
			// with no row, control falls through to the synchronizing insert.
			if (rs != null && !rs.next()) {
				if (logger != null) {
					logger.finer("No RowVersion records found for ID: " + id);
				}
			} else {
				StringBuffer sb = new StringBuffer(64);
				ArrayList valuesList = new ArrayList(dataMap.size() + 4);

				String rowVersionName = rowVersionMapping != null ? rowVersionMapping.getName() : null;

				sb.append("UPDATE ");
				sb.append(propertyMappings.getName());
				sb.append(" SET ");

				// The caller's new timestamp, passed on as the local timestamp when a version
				// conflict is reported.
				Number lastTimestamp = timestampMapping != null ? (Number)dataMap.get(timestampMapping.getName()) : null;

				if (rowVersionMapping != null) {
					// For example, a caller expecting version 5 while the database holds 5 gets a
					// fresh random version, while the database holding 9 makes the call report a
					// concurrent update.
					Integer nextVersion = resolveRowVersion(id,
							(Number)readColumn(rs, null, rowVersionMapping),
							timestampMapping != null ? (Number)readColumn(rs, null, timestampMapping) : null,
							lastTimestamp, targetVersion);

					if (nextVersion == null) {	// Concurrency violation. Was aborted
						return true;
					}

					sb.append(rowVersionName).append(" = ?,");
					valuesList.add(nextVersion);
				}

				// Only the version key is skipped, so the ID column is also written in SET, which
				// means SET is never empty.
				Collection entries = dataMap.entrySet();
				for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry)iterator.next();
					String key = (String)entry.getKey();

					if (rowVersionName != null && rowVersionName.equals(key)) {
						continue;
					}

					Object value = entry.getValue();

					sb.append(key).append(" = ?,");

					if (logger != null) {
						logger.finest("Setting column: '" + key + "' to '" + value + "' for ID: " + id);
					}

					valuesList.add(value);
				}

				// Removes the trailing comma left by the last " = ?," entry.
				sb.deleteCharAt(sb.length() - 1);
				sb.append(" WHERE ");
				sb.append(idMapping.getName());
				sb.append(" = ");
				// The ID parameter is added after all SET values, matching the order of the
				// placeholders in the statement.
				DBUtil.appendSqlValue(sb, id, valuesList);

				// The version query is closed before the update is prepared; the finally block
				// closes them again.
				closeResultSet(rs);
				closeStatement(st);

				String sql = sb.toString();
				if (logger != null) {
					logger.finer("Update SQL: " + sql);
				}

				ps = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
				for (int i = 0; i < valuesList.size(); i++) {
					Object value = valuesList.get(i);
					if (logger != null) {
						logger.finest("Parameter " + (i + 1) + ": '" + value + "'");
					}
					// NullSQLType carries the SQL type that setNull needs for a null value.
					if (!(value instanceof NullSQLType)) {
						ps.setObject(i + 1, value);
					} else {
						NullSQLType nullSQLType = (NullSQLType)value;
						ps.setNull(i + 1, nullSQLType.getType());
					}
				}

				// Zero updated rows skips the commit and falls through, so a synchronize then
				// inserts the record.
				int updates = ps.executeUpdate();
				if (updates > 0) {
					closeStatement(ps);

					// The side tables and the change mark are written in the same transaction,
					// before the commit.
					if (externalMap != null) {
						updateExternalTables(con, id, externalMap);
					}

					markChanged(con, id);

					if (logger != null) {
						logger.finer("Committing Update.");
					}
					con.commit();

					return true;
				}
			}
		} catch (Exception e) {
			// A failure after borrowing the connection, also one of the checks in
			// updateExternalTables, rolls the connection back and marks it faulty; the failure is
			// thrown on to the caller.
			if (con != null) {
				if (logger != null) {
					logger.finer("Rolling Back Update. Exception: " + e);
				}
				con.rollback();
				faultConnection(con);
			}
			throw e;
		} finally {
			// Runs also on the early return for an aborted conflict, so the connection always goes
			// back to the provider.
			closeResultSet(rs);
			closeStatement(st);
			closeStatement(ps);
			releaseConnection(con);
		}

		// Reached only when no row matched; create borrows a new connection for its own
		// transaction.
		if (synchronizing) {
			create(dataMap);
		}

		return true;
	}

	/**
	 * Inserts the record with a new row version, rewrites its side tables and marks it changed,
	 * all in one transaction.
	 */
	@Override
	public synchronized void create(Map dataMap) throws SQLException
	{
		Object id = getId(dataMap);
		if (logger != null) {
			logger.fine("Creating ID: " + id);
		}

		dataMap = new HashMap(dataMap);
		checkVersionColumn(dataMap);

		Map externalMap = extractExternalTables(dataMap);

		if (logger != null) {
			logger.finest("Create. External Table Count: " + (externalMap == null ? 0 : externalMap.size()));
		}

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = connectionProvider.borrowConnection();
			// Auto-commit is off so that a failure in the side tables or the mark also undoes the
			// insert.
			con.setAutoCommit(false);

			StringBuffer fieldBuf = new StringBuffer(128);
			fieldBuf.append("INSERT INTO ");
			fieldBuf.append(propertyMappings.getName());
			fieldBuf.append(" (");

			// One extra slot holds the row version, which is not in the data map.
			Object[] params = new Object[dataMap.size() + 1];
			StringBuffer questions = new StringBuffer(params.length + 4);

			int count = 0;
			if (rowVersionMapping != null) {
				fieldBuf.append(rowVersionMapping.getName());
				questions.append('?');

				Integer version = newRowVersion();
				// The new version is cached before the commit, so a failed insert still leaves it
				// in the cache.
				rowVersions.put(id, version);

				params[count++] = version;
			}

			Collection entries = dataMap.entrySet();
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Object key = entry.getKey();
				Object value = entry.getValue();

				// Null values are left out of the column list, so the database default applies;
				// for example, {ID=7, NAME=x, NOTE=null type} with a version column gives three
				// columns and three placeholders, in map iteration order.
				if (!(value instanceof NullSQLType)) {
					if (count > 0) {
						fieldBuf.append(',');
						questions.append(',');
					}

					fieldBuf.append(key);
					questions.append('?');
					params[count++] = value;

					if (logger != null) {
						logger.finest("Setting " + key + " to " + value + ", for ID: " + id);
					}
				}
			}

			fieldBuf.append(") VALUES (").append(questions).append(')');

			String sql = fieldBuf.toString();
			if (logger != null) {
				logger.finer("Update SQL: " + sql);
			}

			ps = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			// count is the number of placeholders, which can be fewer than params.length when null
			// values were left out.
			for (int i = 0; i < count; i++) {
				if (logger != null) {
					logger.finest("Parameter " + (i + 1) + ": '" + params[i] + "'");
				}

				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
			closeStatement(ps);

			if (externalMap != null) {
				updateExternalTables(con, id, externalMap);
			}

			markChanged(con, id);

			if (logger != null) {
				logger.finer("Committing Create.");
			}
			con.commit();
		} catch (Exception e) {
			if (con != null) {
				if (logger != null) {
					logger.finer("Rolling Back Update. Exception: " + e);
				}
				con.rollback();
				faultConnection(con);
			}
			throw e;
		} finally {
			closeStatement(ps);
			releaseConnection(con);
		}
	}

	/**
	 * Only logs and traces a version key found in the data map; the update loop skips that key
	 * anyway.
	 */
	private void checkVersionColumn(Map dataMap)
	{
		if (rowVersionMapping == null) {
			return;
		}

		if (dataMap.containsKey(rowVersionMapping.getName())) {
			String s = "A 'Version' column must not come in the dataMap!";
			if (logger != null) {
				logger.severe(s);
			}
			MigUtil.TRACE(s);
		}
	}

	/**
	 * Returns null when the mapping list has no ID-to-many mappings or none of their table names
	 * is a key in the map; matching keys are removed from the map.
	 */
	private Map extractExternalTables(Map dataMap)
	{
		IDToManyPropertyMapping[] idToManyPropertyMappings = propertyMappings.getIDToManyPropertyMappings();
		if (idToManyPropertyMappings.length == 0) {
			return null;
		}

		HashMap map = null;
		for (int i = 0; i < idToManyPropertyMappings.length; i++) {
			IDToManyPropertyMapping mapping = idToManyPropertyMappings[i];
			String name = mapping.getTableName();
			if (dataMap.containsKey(name)) {
				if (map == null) {
					map = new HashMap(8);
				}
				map.put(name, dataMap.remove(name));
			}
		}
		return map;
	}

	/**
	 * For each side table the rows of this ID are first deleted, then one row is inserted for each
	 * value, so the table ends up holding exactly the given values. All statements are built first
	 * and run afterwards on the caller's connection and transaction.
	 */
	private void updateExternalTables(Connection con, Object id, Map externalMap) throws SQLException
	{
		if (logger != null) {
			logger.finer("Updating External Table for ID: " + id);
		}

		StringBuffer sb = new StringBuffer(64);

		ArrayList sqlList = new ArrayList();
		// The parameters of each statement in sqlList, at the same index.
		ArrayList paramsList = new ArrayList();
		for (Iterator iterator = externalMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry)iterator.next();

			String tableName = (String)entry.getKey();

			IDToManyPropertyMapping mapping = null;

			// Finds the mapping by table name; a key with no matching mapping is skipped.
			IDToManyPropertyMapping[] mappings = propertyMappings.getIDToManyPropertyMappings();

			for (int i = 0; i < mappings.length; i++) {
				IDToManyPropertyMapping m = mappings[i];
				if (m.getTableName().equals(tableName)) {
					mapping = m;
					break;
				}
			}

			if (mapping == null) {
				continue;
			}

			// A null or NullSQLType value gives null here, so only the delete runs and the ID's
			// side rows are cleared.
			Object[] ids = toValueArray(entry.getValue());

			String idName = mapping.getIDName();
			String propertyName = mapping.getPropertyMapping().getName();

			sb = new StringBuffer(64);
			ArrayList params = new ArrayList(1);
			sb.append("DELETE FROM ");
			sb.append(tableName);
			sb.append(" WHERE ");
			sb.append(idName);
			sb.append(" = ");
			DBUtil.appendSqlValue(sb, id, params);

			sqlList.add(sb.toString());
			paramsList.add(params);

			if (ids != null) {
				for (int i = 0; i < ids.length; i++) {
					Object value = ids[i];
					// A null among the values throws before any statement runs, and the caller
					// then rolls the whole write back.
					if (value == null || value instanceof NullSQLType) {
						String s = "ID is null for column: " + propertyName + " value: " + value;
						if (logger != null) {
							logger.warning(s);
						}
						throw new IllegalStateException(s);
					}

					sb = new StringBuffer(64);
					params = new ArrayList(2);
					sb.append("INSERT INTO ");
					sb.append(mapping.getTableName());
					sb.append(" (");
					sb.append(idName).append(',').append(propertyName);
					sb.append(") VALUES (");
					DBUtil.appendSqlValue(sb, id, params);
					sb.append(',');
					DBUtil.appendSqlValue(sb, value, params);
					sb.append(')');
					sqlList.add(sb.toString());
					paramsList.add(params);
				}
			}
		}

		// sb stays empty only when no entry matched a mapping, so no statements were built.
		if (sb.length() > 0) {
			PreparedStatement st = null;
			ResultSet rs = null;
			try {
				int size = sqlList.size();
				for (int i = 0; i < size; i++) {
					String sql = (String)sqlList.get(i);
					if (logger != null) {
						logger.finest("Running SQL: " + sql);
					}

					st = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					DBUtil.setSqlValues(st, (List)paramsList.get(i));
					st.executeUpdate();
					closeStatement(st);
				}
			} finally {
				closeResultSet(rs);
				closeStatement(st);
			}
		}
	}

	/**
	 * Turns a side-table value into an array: an array is returned as is, a collection becomes its
	 * toArray result, and a single value such as 42 becomes {42}.
	 */
	private Object[] toValueArray(Object obj)
	{
		if (obj == null || obj instanceof NullSQLType) {
			return null;
		} else if (obj instanceof Object[]) {
			return (Object[])obj;
		} else if (obj instanceof Collection) {
			Collection col = (Collection)obj;
			return col.toArray();
		} else {
			return new Object[] {obj};
		}
	}

	/**
	 * Returns null when the change mark has not moved. Otherwise it returns the rows that pass the
	 * read filter, the ID list and the change-mark filter, together with the new mark, which the
	 * caller passes to its next read.
	 */
	@Override
	public synchronized RecordSet read(Number changeMark, Object[] ids) throws SQLException
	{
		if (logger != null) {
			logger.finest("Checking for new records.");
		}

		// Fetched before the rows, so a change committed between the two queries is still above
		// the returned mark and shows up again on the next read.
		Number newChangeMark = fetchChangeMark();

		if (MigUtil.equals(newChangeMark, changeMark)) {
			if (logger != null) {
				logger.finest("No new records found. Change Marks same: " + changeMark);
			}

			return null;
		} else if (logger != null) {
			logger.finer("Reading records because: New change mark: " + newChangeMark + ", old: " + changeMark);
		}

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = connectionProvider.borrowConnection();

			StringBuffer sb = new StringBuffer(128);
			sb.append("SELECT * FROM ");
			sb.append(propertyMappings.getName());

			// Shared expression objects are changed in place, which needs the synchronized lock on
			// this method. Without an update table there is no change mark expression.
			if (changeMarkExpression != null) {
				changeMarkExpression.value = changeMark;
			}
			idInExpression.values = ids;

			CompositeSQLExpression sqlExpression = new CompositeSQLExpression(
					new SQLExpression[] {readWhereExpression, idInExpression, changeMarkExpression},
					"AND"
			);

			// The three parts are ANDed; when the combined text is blank, the query reads the
			// whole table.
			String whereClause = sqlExpression.getSQL();

			if (whereClause.trim().length() > 0) {
				sb.append(" WHERE ").append(whereClause);
			}

			String sql = sb.toString();
			if (logger != null) {
				logger.finer("Read SQL: " + sql);
			}
			st = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// The ID parameters are taken from the expression after getSQL has built it.
			DBUtil.setSqlValues(st, idInExpression.params);
			rs = st.executeQuery();

			Map[] recordMaps = readRecords(propertyMappings, rs);

			return new RecordSet(recordMaps, newChangeMark);
		} catch (SQLException e) {
			faultConnection(con);
			throw e;
		} finally {
			closeResultSet(rs);
			closeStatement(st);
			releaseConnection(con);
		}
	}

	/**
	 * Builds one map per row, keyed by column name, and caches each row's version. It then
	 * attaches the side-table values to each record under the side table's name.
	 */
	private Map[] readRecords(PropertyMappingList propertyMappingList, ResultSet rs) throws SQLException
	{
		if (!rs.next()) {
			return new Map[0];
		}

		PropertyMapping[] mappings = propertyMappingList.getPropertyMappings();

		ArrayList records = new ArrayList(16);
		// values is reused for every row; each value is copied into that row's record before the
		// next row overwrites it.
		Object[] values = new Object[mappings.length];

		HashMap recordsById = new HashMap();

		// The positions of the ID and version mappings inside the mapping array; the ID mapping is
		// required, so idIndex is always valid.
		int idIndex = propertyMappingList.getIndexOfType(PropertyMapping.MTYPE_ID);
		int versionIndex = propertyMappingList.getIndexOfType(PropertyMapping.MTYPE_VERSION);
		// values is reused for every row; each value is copied into a new record before the
		// next row overwrites it.
		do {
			for (int i = 0; i < mappings.length; i++) {
				PropertyMapping mapping = mappings[i];
				values[i] = readColumn(rs, null, mapping);
			}
			HashMap record = new HashMap();

			Object id = values[idIndex];
			// A missing version mapping gives null, and the cache is then left alone because
			// rowVersionMapping is also null.
			Integer version = versionIndex != -1 ? (Integer)values[versionIndex] : null;

			if (rowVersionMapping != null) {
				rowVersions.put(id, version);
			}

			if (logger != null) {
				logger.finer("Read ID: " + id);
			}

			for (int i = 0; i < mappings.length; i++) {
				PropertyMapping mapping = mappings[i];

				if (logger != null) {
					logger.finest("Read Column: '" + mapping.getName() + "' Value: '" + values[i] + "'");
				}

				record.put(mapping.getName(), values[i]);
			}

			// A repeated ID replaces the earlier record in recordsById, but both records stay in
			// the returned array.
			recordsById.put(id, record);
			records.add(record);
		} while (rs.next());

		IDToManyPropertyMapping[] idToManyMappings = propertyMappingList.getIDToManyPropertyMappings();
		if (idToManyMappings.length > 0) {
			Set idSet = recordsById.keySet();
			if (idSet.size() > 0) {
				for (int i = 0; i < idToManyMappings.length; i++) {
					IDToManyPropertyMapping mapping = idToManyMappings[i];
					HashMap externalValues = readExternalValues(mapping, idSet);

					for (Iterator iterator = externalValues.keySet().iterator(); iterator.hasNext();) {
						Object id = iterator.next();
						Map recordMap = (Map)recordsById.get(id);
						// Side values for an ID that has no record are ignored.
						if (recordMap != null) {
							recordMap.put(mapping.getTableName(), externalValues.get(id));
						}
					}
				}
			}
		}

		return (Map[])records.toArray(new Map[records.size()]);
	}

	private Object readColumn(ResultSet rs, Integer index, PropertyMapping mapping) throws SQLException
	{
		return readColumn(rs, index, mapping.getName(), mapping.getPropertyType());
	}

	/**
	 * A non-null index reads by position, as fetchChangeMark does for its single column; otherwise
	 * the column is read by name.
	 */
	private Object readColumn(ResultSet rs, Integer index, String columnName, int propertyType) throws SQLException
	{
		if (dbTypeAdapter != null) {
			return dbTypeAdapter.convertFromDatabase(index, columnName, propertyType, rs);
		} else {
			return index != null ? rs.getObject(index.intValue()) : rs.getObject(columnName);
		}
	}

	/**
	 * Runs one query with all IDs in an IN list and returns a map from each ID to the array of its
	 * side values; IDs without side rows have no entry. It borrows its own connection while read
	 * still holds another one.
	 */
	private HashMap readExternalValues(IDToManyPropertyMapping mapping, Set idSet) throws SQLException
	{
		StringBuffer idListSB = new StringBuffer(idSet.size() * 16);
		ArrayList params = new ArrayList(idSet.size());
		for (Iterator iterator = idSet.iterator(); iterator.hasNext();) {
			Object id = iterator.next();
			DBUtil.appendSqlValue(idListSB, id, params);
			if (iterator.hasNext()) {
				idListSB.append(',');
			}
		}

		StringBuffer sb = new StringBuffer(64);
		sb.append("SELECT ");
		sb.append(mapping.getIDName());
		sb.append(',');
		sb.append(mapping.getPropertyMapping().getName());
		sb.append(" FROM ");
		sb.append(mapping.getTableName());
		sb.append(" WHERE ");
		sb.append(mapping.getIDName());
		sb.append(" IN (");
		sb.append(idListSB);
		sb.append(')');

		HashMap map = new HashMap(idSet.size() * 2);

		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = connectionProvider.borrowConnection();
			String sql = sb.toString();
			if (logger != null) {
				logger.finer("Reading External Table ID list SQL: " + sql);
			}

			st = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			DBUtil.setSqlValues(st, params);
			rs = st.executeQuery();
			while (rs.next()) {
				// The ID is read using the main ID mapping's type so that the keys match the keys
				// of recordsById.
				Object id = readColumn(rs, null, mapping.getIDName(), idMapping.getPropertyType());
				Object value = readColumn(rs, null, mapping.getPropertyMapping());
				if (logger != null) {
					logger.finest("Read External Table ID1: " + id + ", ID2: " + value);
				}

				// The first value for an ID starts a one-element array; each later value is passed
				// with the existing array to MigUtil.addToArray.
				Object[] idArray = (Object[])map.remove(id);
				idArray = idArray == null ? new Object[] {value} : MigUtil.addToArray(idArray, value, Integer.MAX_VALUE);

				map.put(id, idArray);
			}
		} catch (SQLException e) {
			faultConnection(con);
			throw e;
		} finally {
			closeResultSet(rs);
			closeStatement(st);
			releaseConnection(con);
		}

		return map;
	}

	/**
	 * Delete is carried out as an update through saveRecord, so it goes through the same version
	 * check and change marking, and it returns that method's result.
	 */
	@Override
	public synchronized boolean delete(Object id, Number targetVersion) throws SQLException
	{
		if (logger != null) {
			logger.fine("Deleting ID: " + id + " (via Update)");
		}

		// Delete is a soft delete: the status column is set to STATUS_DELETED through an ordinary
		// update, and that mapping must exist.
		String columnName =  propertyMappings.getMappingOfType(PropertyMapping.MTYPE_STATUS).getName();

		HashMap dataMap = new HashMap(4);
		dataMap.put(columnName, PropertyMapping.STATUS_DELETED);
		if (timestampMapping != null) {
			// The timestamp is set to the current time in milliseconds, so a conflict report
			// carries the delete time as the local timestamp.
			dataMap.put(timestampMapping.getName(), new Long(System.currentTimeMillis()));
		}
		dataMap.put(propertyMappings.getIDMapping().getName(), id);

		return saveRecord(dataMap, false, targetVersion);
	}

	/**
	 * Returns null without an update table. Otherwise it returns the highest auto value in that
	 * table; MAX returns one row, holding SQL NULL when the table is empty.
	 */
	private Number fetchChangeMark() throws SQLException
	{
		if (updateMapping == null) {
			return null;
		}

		if (logger != null) {
			logger.finest("Fetching current Change Mark.");
		}

		Statement st = null;
		Connection con = null;
		ResultSet rs = null;
		try {
			con = connectionProvider.borrowConnection();
			st = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			StringBuffer sb = new StringBuffer(80);
			sb.append("SELECT MAX(");
			sb.append(updateMapping.getAutoName());
			sb.append(") FROM ");
			sb.append(updateMapping.getTableName());

			String sql = sb.toString();
			if (logger != null) {
				logger.finest("Change Mark SQL: " + sql);
			}

			rs = st.executeQuery(sql);
			if (!rs.next()) {
				return null;
			}

			// The column is read by position 1 as a long auto ID, because the MAX expression has
			// no plain column name.
			return (Number)readColumn(rs, new Integer(1), updateMapping.getAutoName(), PropertyMapping.LONG_AUTO_ID);
		} catch (SQLException e) {
			faultConnection(con);
			throw e;
		} finally {
			closeResultSet(rs);
			closeStatement(st);
			releaseConnection(con);
		}
	}

	/**
	 * Deletes, then reinserts the ID's row in the update table, so each ID keeps a single row
	 * there and read can find the ID through the auto column. It runs on the caller's connection,
	 * inside the caller's transaction.
	 */
	private void markChanged(Connection con, Object id) throws SQLException
	{
		if (updateMapping == null) {
			return;
		}

		if (logger != null) {
			logger.finer("Marking ID as Changed: " + id);
		}

		PreparedStatement st = null;
		try {
			StringBuffer sb = new StringBuffer(64);
			ArrayList params = new ArrayList(1);
			sb.append("DELETE FROM ");
			sb.append(updateMapping.getTableName());
			sb.append(" WHERE ");
			sb.append(updateMapping.getIDName());
			sb.append(" = ");
			DBUtil.appendSqlValue(sb, id, params);

			String sql = sb.toString();
			if (logger != null) {
				logger.finest("Deleting old Mark SQL: " + sql);
			}
			st = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			DBUtil.setSqlValues(st, params);
			st.executeUpdate();
			closeStatement(st);

			sb = new StringBuffer(64);
			params = new ArrayList(1);
			sb.append("INSERT INTO ");
			sb.append(updateMapping.getTableName());
			sb.append(" (");
			sb.append(updateMapping.getIDName());
			sb.append(") VALUES (");
			DBUtil.appendSqlValue(sb, id, params);
			sb.append(')');

			sql = sb.toString();
			if (logger != null) {
				logger.finest("Inserting new Mark SQL: " + sql);
			}
			st = con.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			DBUtil.setSqlValues(st, params);
			st.executeUpdate();
		} finally {
			closeStatement(st);
		}
	}

	/**
	 * Returns the version to write, or null when a conflict was aborted. Both versions null, or
	 * equal, gives a fresh version that is cached. Only when both are non-null and differ, as with
	 * 5 expected and 9 stored, is the conflict reported through fireConcurrentUpdate.
	 */
	private Integer resolveRowVersion(Object id, Number curRowVersion, Number curTimestamp, Number newTimestamp, Number targetVersion)
	{
		if (logger != null) {
			logger.finest("Comparing RowVersions. Expected: '" + targetVersion + "'  DB: '" + curRowVersion + "'  for ID: '" + id + "'");
		}

        // Any difference, including one side being null, drops the cached version; the cases that
        // do not abort or force cache a new one below.
        if (!MigUtil.equals(targetVersion, curRowVersion)) {
            rowVersions.remove(id);
        }

		// Compares intValue, so Integer 5 and Long 5 count as equal here, even though the equality
		// check above may have treated them as different.
		if (curRowVersion != null && targetVersion != null && targetVersion.intValue() != curRowVersion.intValue()) {
			// Concurrency problem. RowVersions in memory and on DB mismatch

			Long localTimestamp = newTimestamp != null ? new Long(newTimestamp.longValue()) : null;
			Long remoteTimestamp = curTimestamp != null ? new Long(curTimestamp.longValue()) : null;

            // ABORT_UPDATE aborts; any other value forces the write with a new version, which is
            // then not cached.
            int result = fireConcurrentUpdate(id, this, localTimestamp, remoteTimestamp);
			if (result == ConcurrentUpdateEvent.ABORT_UPDATE) {
				if (logger != null) {
					logger.fine("Aborting Concurrent Update.");
				}
				return null;
			} else {
				if (logger != null) {
					logger.fine("Forcing Concurrent Update. Expected version: '" + targetVersion + "'  DB: '" + curRowVersion + "'  for ID: '" + id + "'");
				}
				return newRowVersion();
			}
		}

		// The normal case: the new version is cached so that the caller's next write can pass it
		// as its target.
		Integer newRowVersion = newRowVersion();
		rowVersions.put(id, newRowVersion);

		if (logger != null) {
			logger.finest("Setting Local RowVersion to: '" + newRowVersion + "'  for ID: '" + id + "'");
		}
		return newRowVersion;
	}

	/**
	 * Picks a random int from 0 up to Integer.MAX_VALUE minus one.
	 */
	private Integer newRowVersion()
	{
		return new Integer((int)(Math.random() * Integer.MAX_VALUE));
	}

	/**
	 * Accepts null, so finally blocks can call it even when borrowing the connection failed.
	 */
	private void releaseConnection(Connection con)
	{
		if (con != null) {
			connectionProvider.returnConnection(con);
		}
	}

	/**
	 * Lets the provider know that the connection hit an error.
	 */
	private void faultConnection(Connection con)
	{
		if (con != null) {
			connectionProvider.markFaulty(con);
		}
	}

	/**
	 * Close errors are swallowed so that cleanup in finally blocks never hides the original
	 * exception.
	 */
	private void closeResultSet(ResultSet rs)
	{
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
	}

	private void closeStatement(Statement st)
	{
		if (st != null) {
			try {
				st.close();
			} catch (SQLException e) {
			}
		}
	}
}
