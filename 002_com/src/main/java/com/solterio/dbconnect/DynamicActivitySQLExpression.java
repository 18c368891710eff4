/*
 * Builds its SQL on each getSQL call from a start column, an end column and a depot id, through
 * DBUtil.
 */
package com.solterio.dbconnect;

final class DynamicActivitySQLExpression extends SQLExpression {

	final String startColumn;
	final String endColumn;
	final String depotId;

	DynamicActivitySQLExpression(String startColumn, String endColumn, String depotId) {

		this.startColumn = startColumn;
		this.endColumn = endColumn;
		this.depotId = depotId;
	}

	@Override
	public String getSQL() {
		// Nothing is cached, so each call builds a new expression and returns its SQL.
		return DBUtil.getStaticActivitySubscriptionsSQLExpression(startColumn, endColumn, depotId).getSQL();
	}
}
