/*
 * Tests of the model classes. One test checks through a live account that adding and removing a
 * task in a TaskList persists, by comparing the task count with a freshly loaded TaskList after
 * each step. The other checks that a due date set from a Calendar keeps its month.
 */
package tud.se.todolist.tests;

import java.util.Calendar;

import junit.framework.TestCase;

import tud.se.todolist.google.GoogleException;
import tud.se.todolist.model.ATask;
import tud.se.todolist.model.Task;
import tud.se.todolist.model.TaskList;

public class ModelModulTest extends TestCase {

	public ModelModulTest(String name) {
		super(name);
	}
	
	public void testTaskList() throws GoogleException {
		TaskList tList = new TaskList("todolist.tester@mail.example", "PASSWORD");
		Task task = tList.addTask();
		// A second TaskList loads from the server, so equal sizes mean the new task was saved.
		TaskList tList_control = new TaskList("todolist.tester@mail.example", "PASSWORD");
		assertEquals(tList.getTasks().size(), tList_control.getTasks().size());
		tList.removeTask(task);
		// Reloads again after removal, so the counts match only if the deletion reached the server
		// too.
		tList_control = new TaskList("todolist.tester@mail.example", "PASSWORD");
		assertEquals(tList.getTasks().size(), tList_control.getTasks().size());
	}

	/**
	 * A due date set from a calendar is read back in the same month, for every month.
	 */
	public void testToDateKeepsItsMonth() {
		ATask task = new ATask("t") {};
		Calendar date = Calendar.getInstance();
		for (int month = 0; month < 12; month++) {
			// Day 5 exists in every month; a day like 31 would roll February over into March and
			// break the month check.
			date.set(2009, month, 5, 9, 7);
			task.setToDate(date);
			assertEquals(month, task.getToDate().get(Calendar.MONTH));
		}
	}
}
