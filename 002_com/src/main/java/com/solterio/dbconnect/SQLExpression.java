package com.solterio.dbconnect;

/**
 * Subclasses decide whether their SQL is fixed or rebuilt on each call.
 */
public abstract class SQLExpression {
	/**
	 * Returns null, or an empty string, if blank, no space is added to complete SQL and "," are not prepended for this expression.
	 * @return a string with this expressions contribution to the
	 * complete SQL statement
	 */
	public abstract String getSQL();
}
