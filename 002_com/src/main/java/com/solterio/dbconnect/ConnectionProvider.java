package com.solterio.dbconnect;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Provides database connections that are borrowed and later returned.
 */
public abstract class ConnectionProvider
{
	/**
	 * Each connection obtained here should be handed back with returnConnection, and reported with
	 * markFaulty if using it threw.
	 */
	public abstract Connection borrowConnection() throws SQLException;

	/**
	 * Returns a borrowed connection to this provider.
	 *
	 * @param connectionToReturn the connection to return.
	 */
	public abstract void returnConnection(Connection connectionToReturn);

	/**
	 * Marks a connection as faulty, for instance after an exception has occured using it.
	 *
	 * @param connectionThatThrowed the faulty connection.
	 */
	public abstract void markFaulty(Connection connectionThatThrowed);

    public abstract void dispose();
}
