package tud.se.todolist.tests;

import junit.extensions.TestSetup;
import junit.framework.Test;
import stubs.gcal.GCalServer;

/**
 * Runs AllTests against the Google Calendar stand-in, started on a free port for the run.
 */
public class StandInTests {
	public static Test suite() {
		return new TestSetup(AllTests.suite()) {
			private GCalServer server;

			protected void setUp() throws Exception {
				server = GCalServer.start(0);
				System.setProperty("gdata.server", "http://127.0.0.1:" + server.getPort());
			}

			protected void tearDown() {
				server.stop();
			}
		};
	}
}
