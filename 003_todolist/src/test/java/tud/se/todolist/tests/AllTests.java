package tud.se.todolist.tests;

import junit.framework.Test;
import junit.framework.TestSuite;

import tud.se.todolist.views.TaskListViewTest;

public class AllTests {
	/**
	 * Runs the model, Google and view tests together; all need the account to be reachable.
	 */
	public static Test suite(){
		TestSuite suite = new TestSuite("Test for tud.se.todolist.tests");
		
		suite.addTestSuite(ModelModulTest.class);
		suite.addTestSuite(GoogleModulTest.class);
		suite.addTestSuite(TaskListViewTest.class);
		
		return suite;
	}
}
