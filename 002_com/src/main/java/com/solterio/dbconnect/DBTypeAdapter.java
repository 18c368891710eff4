package com.solterio.dbconnect;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converts raw result set values into the objects that the property types expect; when set, it is
 * used for every column the provider reads.
 */
public abstract class DBTypeAdapter
{
	/**
	 * <p>
	 *     This method should be implements so that data from the database can be adapted/transformed to what objects your
	 *     want them to appear as.
	 * </p>
	 *
	 * @param columnNumber a column number to read from (only provided as an optimization)
	 * @param columnName the name of the column to read from
	 * @param propertyType the value type that should be returned from the DB
	 * @param rs the resultSet to read from
	 *
	 * @return the cell value as Object
	 * @throws java.sql.SQLException when a database error occurs
	 */
	public abstract Object convertFromDatabase(Integer columnNumber, String columnName, int propertyType, ResultSet rs) throws SQLException;
}
