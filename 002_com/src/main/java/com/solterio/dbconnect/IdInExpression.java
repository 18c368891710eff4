package com.solterio.dbconnect;

import java.util.ArrayList;

/**
 * Represents an IN expression on an Id column.
 * The format of the expression is:<br>
 * &lt;idColumnName&gt; IN (values)
 */
class IdInExpression extends SQLExpression {

	/**
	 * Package-private and mutable; set before calling getSQL.
	 */
	Object[] values = null;

	/**
	 * The values the last getSQL put in as parameters, in order; set them on the statement.
	 */
	final ArrayList params = new ArrayList();

	private final String columnName;

	public IdInExpression(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String getSQL() {

		params.clear();
		// An empty IN list is not valid SQL, so no values yields no expression at all.
		if ((values == null) || (values.length == 0))
			return "";

		// Initial capacity only, about 15 characters per value; the buffer grows as needed.
		StringBuffer sqlBuff = new StringBuffer(values.length * 15);

		sqlBuff.append(columnName);
		sqlBuff.append(" IN (");

		for (int j = 0; j < values.length; j++) {

			if (j > 0)
				sqlBuff.append(',');

			DBUtil.appendSqlValue(sqlBuff, values[j], params);
		}

		sqlBuff.append(')');

		return sqlBuff.toString();
	}

}
