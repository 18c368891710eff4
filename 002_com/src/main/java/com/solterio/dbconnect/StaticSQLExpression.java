/*
 * Wraps a fixed, non-null SQL string and returns it unchanged from getSQL.
 */
package com.solterio.dbconnect;

public class StaticSQLExpression extends SQLExpression {
	private final String sql;

	public StaticSQLExpression(String sql) {
		if (sql == null)
			throw new IllegalArgumentException("The SQL string may not be null.");

		this.sql = sql;
	}

	@Override
	public String getSQL() {
		return sql;
	}
}
