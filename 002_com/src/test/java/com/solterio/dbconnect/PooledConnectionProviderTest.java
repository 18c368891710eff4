/*
 * Covers PooledConnectionProvider in two ways. First, four threads borrow at once from a pool
 * capped at one live connection, and exactly one borrow must succeed. Second, a connection
 * returned to a pool with a return check gets that check run on a statement which is closed
 * afterwards. That check uses JDK proxies in place of a real database connection.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import org.junit.Test;

/**
 * The connection pool: its maximum under concurrent borrows and the statements of its checks.
 */
public class PooledConnectionProviderTest
{
	@Test
	public void concurrentBorrowsFromAnEmptyPoolKeepToTheMaximum() throws Exception
	{
		final PooledConnectionProvider pool = (PooledConnectionProvider)DBDataProviderTest.connectionProvider();
		pool.setMaxLiveConnectionCount(1);
		// All four threads wait at the barrier, so their borrows start together on a pool that has
		// lent nothing yet.
		final CyclicBarrier start = new CyclicBarrier(4);
		final List borrowed = Collections.synchronizedList(new ArrayList());
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				try {
					start.await();
					// A refused borrow throws, and the exception is swallowed, so only successful
					// borrows are counted.
					borrowed.add(pool.borrowConnection());
				} catch (Exception refused) {
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads)
			thread.join();
		assertEquals(1, borrowed.size());
		assertEquals(1, pool.getBorrowedConnections());
		// The one borrowed connection goes back before the pool is disposed.
		pool.returnConnection((Connection)borrowed.get(0));
		pool.dispose();
	}

	@Test
	public void aPassedReturnCheckClosesItsStatement() throws Exception
	{
		final List statementCalls = new ArrayList();
		// The proxies record each method name and answer true for boolean methods and null
		// otherwise, so the check passes.
		final Statement statement = (Statement)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Statement.class},
				(proxy, method, args) -> { statementCalls.add(method.getName()); return method.getReturnType() == boolean.class ? Boolean.TRUE : null; });
		Connection con = (Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class},
				(proxy, method, args) -> method.getName().equals("createStatement") ? statement : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
		// The URL is never connected to, because only the proxy connection passes through the
		// pool.
		PooledConnectionProvider pool = new PooledConnectionProvider("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1/unused");
		pool.setReturnCheckSQL("SELECT 1");
		pool.returnConnection(con);
		// The statement's timeout is set, the check is executed, and the statement is closed, in
		// that order.
		assertEquals(List.of("setQueryTimeout", "execute", "close"), statementCalls);
	}
}
