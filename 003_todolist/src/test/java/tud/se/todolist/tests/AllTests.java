package tud.se.todolist.tests;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {
	/**
	 * Runs the model and Google tests together; both need the account to be reachable.
	 */
	public static Test suite(){
		TestSuite suite = new TestSuite("Test for tud.se.todolist.tests");
		
		suite.addTestSuite(ModelModulTest.class);
		suite.addTestSuite(GoogleModulTest.class);
		
		return suite;
	}
}
