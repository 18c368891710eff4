package com.solterio.dbconnect;

import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;
import com.solterio.util.ListenerSet;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A class that provides connections by pooling connections, so that connections does not need to be
 * created and closed for each invocation.<p>
 * This ConnectionProvider can be set to verify connections, so that it makes sure that the returned
 * Connection object is valid. It can also be set to log information such as events and stack traces to
 * a Logger object.<p>
 * It is also possible to restrict the number of simultaneous connections for this provider.
 */
public class PooledConnectionProvider extends ConnectionProvider {

	/**
	 * When null, all logging in this provider is skipped.
	 */
	private Logger logger = null;
	private final String driverClassName;
	private final String url;
	private final String user;
	private final String password;
	private final Properties connectionProperties;

	private Driver driver = null;
	private String borrowCheckSQL = null;
	private String returnCheckSQL = null;
	/**
	 * Query timeout in seconds for the borrow and return check SQL.
	 */
	private int checkSQLMaxWait = 10;
	/**
	 * A negative value means no limit. dispose sets it to 0, so every later borrow throws.
	 */
	private int maxLiveConnectionCount = 100;
	private boolean autoCommit = true;

	/**
	 * Also serves as the lock for the pool, faultyConnections and borrowedCount. Borrows take from
	 * the front and returns add to the back, so the longest-idle connection is reused first.
	 */
	private final transient LinkedList freeConnections = new LinkedList();
	/**
	 * Holds borrowed connections that are closed, not pooled, when returned.
	 */
	private final transient LinkedList faultyConnections = new LinkedList();

	private transient int borrowedCount = 0;

	private final transient ListenerSet exceptionListeners = new ListenerSet(ExceptionListener.class);

	/**
	 * Creates a new PooledConnectionProvider that connects without user name and password.
	 * If another behavior is desired, use one of the other construction methods.
	 *
	 * @param driverClassName the class name of the JDBC driver
	 * @param url the url to connect to
	 * @throws SQLException if the specified driver can not be loaded
	 */
	public PooledConnectionProvider(String driverClassName, String url) throws SQLException {
		this(driverClassName, url, null, null, null);
	}

	/**
	 * Creates a new PooledConnectionProvider that authenticates using the specified user and password when
	 * connecting.
	 *
	 * @param driverClassName the class name of the JDBC driver
	 * @param url the url to connect to
	 * @param user the user name
	 * @param password the password
	 * @throws SQLException if the specified driver can not be loaded
	 */
	public PooledConnectionProvider(String driverClassName, String url, String user, String password) throws SQLException {
		this(driverClassName, url, null, user, password);
	}

	/**
	 * Creates a new PooledConnectionProvider that authenticates using the specified connection properties
	 * when connecting.
	 *
	 * @param driverClassName the class name of the JDBC driver
	 * @param url the url to connect to
	 * @param properties the connection properties
	 * @throws SQLException if the specified driver can not be loaded
	 */
	public PooledConnectionProvider(String driverClassName, String url, Properties properties) throws SQLException {
		this(driverClassName, url, properties, null, null);
	}

	private PooledConnectionProvider(String driverClassName, String url, Properties connectionProperties, String user, String password) throws SQLException {
		// A distinct String instance is used as the lock in loadDriver, so its monitor is not
		// shared with other code locking the same interned literal. A null class name throws
		// NullPointerException here.
		this.driverClassName = new String(driverClassName);
		this.url = url;
		// User and password are kept only as a pair; if either is null, both are dropped.
		this.user = password != null ? user : null;
		this.password = user != null ? password : null;
		this.connectionProperties = connectionProperties;

		try {
			loadDriver();
		} catch (Exception ex) {
			// Any failure to load or register the driver is reported as a SQLException.
			throw new SQLException("Could not find driver: " + driverClassName, ex.toString());
		}
	}

	/**
	 * Cleans up after use.
	 */
	@Override
	public void dispose()
	{
		if (logger != null)
			logger.info("Disposing logger.");

		// Only free connections are closed. Borrowed ones stay open and are counted in
		// borrowedCount.
		trimPooledConnections(0);
		maxLiveConnectionCount = 0;

		if (borrowedCount > 0)
		{
			String warningMessage = "You can not dispose a provider that has live (borrowed) connections.";
			if (logger != null)
				logger.warning(warningMessage);

			// Only printed, never thrown, so dispose always completes.
			new IllegalStateException(warningMessage).printStackTrace();
		}
	}

	/**
	 * Returns the Logger object that pooled connection provider uses to log information.
	 *
	 * @return the Logger object that pooled connection provider logs information to, or <code>null</code> if no logging is set up
	 */
	public Logger getLogger()
	{
		return logger;
	}
	/**
	 * Sets the Logger object that pooled connection provider uses to log information.
	 *
	 * @param logger the Logger object to log information to. Null to disable logging.
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	/**
	 * Tests to connect to database using specified timeout and returns any SQLException raised.
	 * @param timeoutSeconds the number of seconds to wait. If the number is larger then the
	 * underlying driver support, the attribute is ignored.
	 * @return the exception from connecting to the database. Returns <code>null</code> if connection was successfull.
	 */
    public SQLException isDBConnectionOK(int timeoutSeconds) {

    	// Uses the borrow check SQL, else the return check SQL. With neither set, only connecting
    	// is tested.
    	return isDBConnectionOK(timeoutSeconds, getBorrowCheckSQL() == null ? getReturnCheckSQL() : getBorrowCheckSQL());
    }

	/**
	 * Tests to connect to database using specified timeout and returns any SQLException raised.
	 * @param timeoutSeconds the number of seconds to wait. If the number is larger then the
	 * underlying driver support, the attribute is ignored.
	 * @param testSQL The SQL statement to be executed on created Connection to test for functionality
	 * @return the exception from connecting to the database. Returns <code>null</code> if connection was successfull.
	 */
    public SQLException isDBConnectionOK(final int timeoutSeconds, final String testSQL)
    {
        Connection conn = null;
        SQLException exception = null;
        // The login timeout is global to DriverManager, so the previous value is restored in
        // finally.
        int oldTimeout = DriverManager.getLoginTimeout();

        try
        {
            DriverManager.setLoginTimeout(timeoutSeconds);

            conn = createConnection();

            // On failure, checkConnection has already closed the connection.
            exception = checkConnection(conn, testSQL, timeoutSeconds);
        } catch (SQLException ex) {
            exception = ex;
        } finally {
            DriverManager.setLoginTimeout(oldTimeout);
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    // Returning from finally replaces any earlier exception with the close
                    // failure.
                    return ex;
                }
            }
        }

        return exception;
    }

    /**
     * Closes pooled connections until at most <code>noOfConnections</code> remain in the pool. This method will not close any <i>borrowed</i> connections.
     *
     * @param noOfConnections the number of connections that may remain in the pool
     */
    public void trimPooledConnections(int noOfConnections)
    {
    	synchronized (freeConnections)
    	{
			// Closes from the front, the longest-idle connections first. A zero argument empties
			// the pool.
			while (freeConnections.size() > noOfConnections)
				DBUtil.close((Connection) freeConnections.removeFirst());
		}
    }

	/**
 	 * Returns true if AutoCommit is true.
     */
    public boolean isAutoCommit() {
        return autoCommit;
    }
    /**
     * By setting AutoCommit you choose if all created connections must behave in a transaction
     * with explicit commit (false) or implicitly do a commit with each invocation (true).
     * @param autoCommit The new AutoCommit status.
     */
    public void setAutoCommit(boolean autoCommit) {
    	if (logger != null)
			logger.info("Setting AutoCommit from " + this.autoCommit + " to " + autoCommit);

		this.autoCommit = autoCommit;
    }

    /**
     * Borrowed Connections are Connections handed out when calling <code>borrowConnection</code> and
     * released with a call to <code>returnConnection</code>
     *
     * @return the number of Connections that are currently borrowed
     */
    public int getBorrowedConnections()
    {
    	return borrowedCount;
	}

    /**
     * Borrows a Connection from this pool. When returned using the <code>returnConnection</code> method, it
     * can be used by another borrower.<p>
     * @return a valid Connection
     * @throws IllegalStateException if more then the Maximum Connection Number of Connections are borrowed.
     *
     */
    @Override
    public Connection borrowConnection() throws SQLException
    {
    	Connection conn;
    	synchronized (freeConnections)
    	{
    		// Example: with a maximum of 100 and 100 borrowed, the next borrow throws. A negative
    		// maximum skips this check.
    		if ((maxLiveConnectionCount >= 0) && (borrowedCount >= maxLiveConnectionCount))
    		{
    			String warningMessage = "More than Maximum (" + maxLiveConnectionCount + ") Connections borrowed.";
    			if (logger != null)
    				logger.warning(warningMessage);

    			throw new IllegalStateException(warningMessage);
			}

			if (freeConnections.size() > 0)
			{
				Connection candidate = (Connection) freeConnections.removeFirst();

				if (logger != null)
					logger.finer("New Pool Size: " + freeConnections.size());

				// A failed check closes the candidate, so it is dropped rather than returned to
				// the pool.
				if (checkConnection(candidate, borrowCheckSQL, checkSQLMaxWait) == null)
				{
					if (logger != null)
						logger.finer("Borrowing Connection from pool: " + candidate);

					borrowedCount++;

					return candidate;
				}

				// Candidate was dead, try again.
				return borrowConnection();
			}

			// Reached only when the pool is empty; the new connection gets no borrow check. It is
			// made and counted under the lock, so concurrent borrows cannot pass the maximum.
			conn = createConnection();
			borrowedCount++;
		}

		if (logger != null)
			logger.fine("Borrowing Connection by creating a new one: " + conn);

    	return conn;
    }

    /**
     * Tells this ConnectionProvider to consider <code>con</code> faulty. Next time
     * someone returns it, it is closed instead of being put back in the pool. For this to work,
     * you need to supply the very same object that you were handed by a call to
     * <code>borrowConnection</code>.
     */
    @Override
    public void markFaulty(Connection con)
    {
    	if (con != null)
    	{
			synchronized (freeConnections)
			{
				// contains uses equals, so each connection is recorded at most once.
				if (!faultyConnections.contains(con))
				{
					if (logger != null)
						logger.finer("Marking faulty Connection: " + con);

					faultyConnections.add(con);
				}
			}
		}
    }

    /**
     * Returns a Connection to this element of not null. For this to work,
     * you need to supply a Connection that was borrowed through a call to <code>borrowConnection</code>
     * and which is not in the free pool.
     */
    @Override
    public void returnConnection(Connection con) {

    	if (con != null) {

            if (logger != null)
				logger.finer("Returning Connection: " + con);

            synchronized (freeConnections) {

                // Decremented for every non-null return, whether or not the connection is faulty
                // or later dropped.
                borrowedCount--;

                // A faulty connection is removed from the list and closed, never pooled.
                if (faultyConnections.remove(con)) {
                    DBUtil.close(con);
                } else {
                    try
                    {
                        // Pending work is committed so the next borrower does not inherit an open
                        // transaction. AutoCommit is then set back to the provider setting.
                        boolean connectionAutoCommit = con.getAutoCommit();

                        // Commit if AutoCommit is disabled
                        if (!connectionAutoCommit)
                        	con.commit();

                        // Set AutoCommit back to the provider's setting
                        if (connectionAutoCommit != this.autoCommit)
                        	con.setAutoCommit(this.autoCommit);
                    } catch (SQLException ex) {
                        // A connection that cannot be committed or reset is closed and dropped,
                        // and listeners are notified.
                        DBUtil.close(con);
                        String message = "Failed resetting AutoCommit to true";
                        if (logger != null)
							logger.warning(message + " Exeption: " + ex);

                        fireException(message, ex);
                        return;
                    }

                	// Try connection
                    if (checkConnection(con, returnCheckSQL, checkSQLMaxWait) == null) {
                    	// Connection valid, return to pool
                        freeConnections.add(con);

                        if (logger != null)
   							logger.finer("New Pool Size: " + freeConnections.size());

                    } else {
                    	// If not close and drop connection
                        if (logger != null)
                            logger.fine("Closing and Dropping faulty Connection: " + con);

                        // A failed check has already closed it via checkConnection; this drops it
                        // from use.
                        DBUtil.close(con);
                    }
                }
            }
        } else {
            if (logger != null)
                logger.warning("Returned a null connection!");
        }
    }

    /**
     * Returns the wait time, in seconds, this provider will wait for a connection to respond on a check SQL query.
     *
     * @return the maximum check SQL wait time
     */
	public int getCheckSQLMaxWait() {
		return checkSQLMaxWait;
	}

    /**
     * Sets the wait time, in seconds, this provider will wait for a connection to respond on a check SQL query. A provider
     * that is set to do check SQLs will only return any Connection it can execute <code>getBorrowSQL</code> statements on.
     *
     * @param checkSQLMaxWait the maximum number of seconds to wait for check SQL statements to be executed
     */
	public void setCheckSQLMaxWait(int checkSQLMaxWait)
	{
		this.checkSQLMaxWait = checkSQLMaxWait;
	}

    /**
     * The Connection returned from <code>borrowConnection</code> must execute <code>getBorrowCheckSQL</code>
     * without error, otherwise it is closed and another Connection is tried. If this method returns null, no test is done.
     *
     * @return the SQL to run on retrieved Connections to test for their usefullness. Returns null if no test SQL has been set.
     */
	public String getBorrowCheckSQL()
	{
		return borrowCheckSQL;
	}

	/**
	 * Set the SQL string to be checked with <code>createStatement</code> on created Connection
	 * prior to returning to a borrower.
	 * @param borrowCheckSQL A SQL string that can be executed directly on a connection.
	 */
	public void setBorrowCheckSQL(String borrowCheckSQL)
	{
		if (logger != null)
			logger.info("New BorrowCheckSQL: " + borrowCheckSQL);

		this.borrowCheckSQL = borrowCheckSQL;
	}

	/**
	 * The Connection returned from <code>returnConnection</code> must respond to <code>getReturnSQL</code> or it will
	 * be silently dropped. If this method returns null, no test is done.
	 *
	 * @return the SQL to run on returned Connections to test for their usefullness. Returns null if no test SQL has been set.
	 */
	public String getReturnCheckSQL()
	{
		return returnCheckSQL;
	}

	/**
	 * Set the SQL string to be checked with <code>createStatement</code> on created Connection
	 * prior to adding them to the Connection pool.
	 * @param returnCheckSQL A SQL string that can be executed directly on a connection.
	 */
	public void setReturnCheckSQL(String returnCheckSQL)
	{
		if (logger != null)
			logger.info("New ReturnCheckSQL: " + returnCheckSQL);

		this.returnCheckSQL = returnCheckSQL;
	}


    /**
     * Returns the Maximum Connection Count that can be borrowed from this object at the same time. If borrowing
     * more Connections then the connection maximum, an IllegalStateException is thrown. A value that is less then
     * zero indicates no maximum.
     *
     * @return the maximum number of Connections that can be used simultaneously, or -1 if unrestricted.
     */
	public int getMaxLiveConnectionCount()
	{
		return maxLiveConnectionCount;
	}

	/**
	 * Set the Maximum Connection Count that can be borrowed from this object at the same time. If borrowing
	 * more Connections then the connection maximum, an IllegalStateException is thrown.
	 * @param newMaximum The new maximum Connection Count, or -1 to not restrict borrowing.
	 */
	public void setMaxLiveConnectionCount(int newMaximum)
	{
		if (logger != null)
			logger.info("New Max Live Connection Count: " + newMaximum);

		// Takes effect on the next borrow. Connections already borrowed above the new maximum are
		// kept.
		maxLiveConnectionCount = newMaximum;
	}

	/**
	 * Creates a new Connection to the database provided in the Constructor, with the Driver provided.
	 * @return A newly connected Connection
	 * @throws SQLException can be throws by <code>DriverManager.getConnection</code> or when setting
	 * AutoCommit in the created Connection.
	 */
	private Connection createConnection() throws SQLException
	{
		Connection conn = null;

		try
		{
			// Precedence: connection properties, then user and password, then the URL alone.
			if (connectionProperties != null)
				conn = DriverManager.getConnection(url, connectionProperties);
			else if (user != null)
				conn = DriverManager.getConnection(url, user, password);
			else
				conn = DriverManager.getConnection(url);
		}
		catch (SQLException connectionException)
		{
		    // Try reloading the driver
		    try
		    {
				// A failed connect re-registers the driver before the error is rethrown. If
				// reloading fails, that error replaces the connect error.
				loadDriver();
		    }
		    catch (Exception ex)
		    {
				throw new SQLException("Could not find driver: " + driverClassName,
						ex.toString());
		    }

		    // Rethrow original
			throw connectionException;
		}

		if (logger != null)
			logger.finer("Creating Connection: " + conn + " with AutoCommit: " + autoCommit);

		// Every new connection starts with the provider's AutoCommit setting.
		conn.setAutoCommit(autoCommit);

		return conn;
	}

    /**
     * Load, or Re-load, the driver referenced in the ConnectionProvider's constructor.
     *
     * @exception ClassNotFoundException if the specified driver could not be found on load
     */
    private void loadDriver() throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException
    {
		synchronized (driverClassName)
		{
	    	// The previous instance is deregistered so this provider keeps only one driver
	    	// registered.
	    	if (driver != null)
				DriverManager.deregisterDriver(driver);

		    Class<?> clazz = Class.forName(driverClassName);
		    driver = (Driver) clazz.newInstance();
		    DriverManager.registerDriver(driver);
		}
    }

	/**
	 * Sends the specified check SQL statement to the given Connection. If it fails it closes the Statement
	 * and the Connection and returns the Exception that indicated the faulty SQL.
	 * @return an SQLException indicating this Connection is unusable or no longer open, null otherwise.
	 */
	private SQLException checkConnection(Connection conn, String checkSQL, int waitTime)
	{
		// With no check SQL, every connection counts as valid.
		if (checkSQL == null)
			return null;

		Statement st = null;
		SQLException retval = null;

		try
		{
			st = conn.createStatement();
			// waitTime is in seconds; 0 means no limit under JDBC.
			st.setQueryTimeout(waitTime);

			st.execute(checkSQL);
			DBUtil.close(st);
		}
	    catch (SQLException ex)
	    {
	        retval = ex;

	        DBUtil.close(st);
			// The connection is closed on failure, so callers must not reuse it.
			DBUtil.close(conn);

	        if (logger != null)
				logger.fine("Connection Check Failed for Connection: " + conn + " Exception: " + retval);
	    }

	    return retval;
	}

    /**
     * Adds the specified <code>ExceptionListener</code> to this provider.
     *
     * @param listener the <code>ExceptionListener</code> to add
     * @see #removeExceptionListener
     */
    public void addExceptionListener(ExceptionListener listener) {
        addExceptionListener(listener, false);
    }

    /**
     * Adds the specified <code>ExceptionListener</code> to this provider.
     *
     * @param listener the <code>ExceptionListener</code> to add
     * @param weak true if the listener should be added as a weak reference, false otherwise.
     * @see #removeExceptionListener
     */
    public void addExceptionListener(ExceptionListener listener, boolean weak) {
        exceptionListeners.add(listener, weak);
    }

    /**
     * Removes the specified <code>ExceptionListener</code> from this provider.
     *
     * @param listener the <code>ExceptionListener</code> to remove
     * @see #addExceptionListener
     */
    public void removeExceptionListener(ExceptionListener listener) {
        exceptionListeners.remove(listener);
    }

    /**
     * Broadcast an exception to any exception listeners.
     *
     * @param message info describing where and what the exception occurred.
     * @param e the exception itself.
     */
    protected void fireException(String message, Exception e) {
        // The event is built only when at least one listener is registered.
        if (exceptionListeners.size() > 0) {
            ExceptionEvent ee = new ExceptionEvent(this, message, e);
            exceptionListeners.fireEvent(ee);
        }
    }
}
