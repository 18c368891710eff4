package com.solterio.dbconnect;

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

	private final String columnName;

	public IdInExpression(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String getSQL() {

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

			DBUtil.appendSqlValue(sqlBuff, values[j]);
		}

		sqlBuff.append(')');

		return sqlBuff.toString();
	}

}
