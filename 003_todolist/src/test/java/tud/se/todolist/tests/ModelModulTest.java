package tud.se.todolist.tests;

import junit.framework.TestCase;

import tud.se.todolist.google.GoogleException;
import tud.se.todolist.model.Task;
import tud.se.todolist.model.TaskList;

public class ModelModulTest extends TestCase {

	public ModelModulTest(String name) {
		super(name);
	}
	
	/**
	 * Compares a local list with one freshly loaded from the account, after add and after remove,
	 * to check both changes reached the server.
	 */
	public void testTaskList() throws GoogleException {
		TaskList tList = new TaskList("todolist.tester@mail.example", "PASSWORD");
		Task task = tList.addTask();
		TaskList tList_control = new TaskList("todolist.tester@mail.example", "PASSWORD");
		assertEquals(tList.getTasks().size(), tList_control.getTasks().size());
		tList.removeTask(task);
		tList_control = new TaskList("todolist.tester@mail.example", "PASSWORD");
		assertEquals(tList.getTasks().size(), tList_control.getTasks().size());
	}
}
