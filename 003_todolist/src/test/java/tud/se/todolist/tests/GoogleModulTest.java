/*
 * Integration tests that run against a live Google account. Each test builds a fresh GoogleAccount
 * in setUp, changes calendars or tasks through it, then opens a second, independent account object
 * to confirm the change reached the server rather than only the local objects. The delete test
 * relies on the calendar "New Calendar 2" made by the create test, and the task tests use the
 * first calendar returned by the account.
 */
package tud.se.todolist.tests;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

import tud.se.todolist.google.GoogleAccount;
import tud.se.todolist.google.GoogleCalendarList;
import tud.se.todolist.google.GoogleException;
import tud.se.todolist.google.IGoogleCalendar;
import tud.se.todolist.model.Task;

public class GoogleModulTest extends TestCase {

	private GoogleAccount account;
	
	private String user = "todolist.tester@mail.example";
	private String password = "PASSWORD";
	
	public GoogleModulTest(String name) {
		super(name);
	}
	
	/**
	 * A new account per test, so no cached calendar list carries over between tests.
	 */
	protected void setUp() throws GoogleException {
		account = new GoogleAccount(user, password);
	}

	protected void tearDown() {
		
	}
	
	public void testGoogleAccount() {
		assertNotNull(account.getAllCalendars());
	}
	
	public void testCreateNewCalendar() throws GoogleException {
		int size1 = account.getAllCalendars().size();
		IGoogleCalendar cal = account.createNewCalendar("New Calendar 2");
		assertNotNull(cal);
		// A separate account reloads calendars from the server, so the size reflects what was
		// actually saved.
		GoogleAccount account2 = new GoogleAccount(user, password);
		
		int size2 = account2.getAllCalendars().size();
		assertEquals(size2, size1 + 1);
	}
	
	/**
	 * If no calendar titled "New Calendar 2" exists, nothing is deleted and the size check fails.
	 */
	public void testDeleteCalendar() throws GoogleException {
		int size1 = account.getAllCalendars().size();
		for (IGoogleCalendar cal : account.getAllCalendars()) {
			if (cal.getTitle().equalsIgnoreCase("New Calendar 2")) {
				account.deleteCalendar(cal);
				break;
			}	
		}
		
		GoogleAccount account2 = new GoogleAccount(user, password);
		
		int size2 = account2.getAllCalendars().size();
		assertEquals(size2 + 1, size1);
	}
	
	public void testGoogleCalendarAddRemoveTask() throws GoogleException {
		List<IGoogleCalendar> calendars = account.getAllCalendars();
		
		IGoogleCalendar cal = calendars.get(0);
		int size1 = cal.getAllTasks().size();
		
		Task task = new Task("new task for test");
		cal.addTask(task);
		// addTask is expected to give the task its server id, which later lookup and removal rely
		// on.
		assertNotNull(task.getId());
		
		int size2 = cal.getAllTasks().size();
		assertEquals(size1 + 1, size2);
		
		GoogleAccount account_control = new GoogleAccount(user, password);
		List<GoogleAccount> list = new LinkedList<GoogleAccount>();
		list.add(account_control);
		GoogleCalendarList calList = new GoogleCalendarList(list);
		// Finds the same calendar by id through a freshly loaded calendar list, to count tasks as
		// stored on the server.
		IGoogleCalendar cal2 = calList.getCalendarByID(cal.getId());
		assertNotNull(cal2);
		assertEquals(size2,cal2.getAllTasks().size());
		
		cal.removeTask(task);
		assertEquals(size1, cal.getAllTasks().size());
	}
	
	public void testGoogleCalendarUpdateTask() throws GoogleException, ParseException {
		List<IGoogleCalendar> calendars = account.getAllCalendars();
		
		IGoogleCalendar cal = calendars.get(0);
		
		Task task = new Task("new task for test Update");
		cal.addTask(task);
		String taskID = task.getId();
		task.setTitle("modified title");
		task.setDescription("modified description");
		// Parsed with Task.dateFormat, so this string must match the default locale's short
		// pattern.
		task.setToDate("01.01.2009 12:00");
		cal.updateTask(task);
		
		GoogleAccount account_control = new GoogleAccount(user, password);
		IGoogleCalendar cal2 = account_control.getAllCalendars().get(0);
		
		List<Task> list = cal2.getAllTasks();
		Task task_modified = null;
		for (Task t : list) {
			if (t.getId().equalsIgnoreCase(taskID)) {
				task_modified = t;
				break;
			}
		}
		
		assertNotNull(task_modified);
		
		assertEquals("modified title", task_modified.getTitle());
		assertEquals("modified description", task_modified.getDescription());
		// Expects a two-digit year on read-back, as the short date style formats it.
		assertEquals("01.01.09 12:00", task_modified.getToDateString());
		
		// Removes through the reloaded calendar, which also cleans up the test task; the following
		// search must then find no task with that id.
		cal2.removeTask(task_modified);
		
		list = cal2.getAllTasks();
		task_modified = null;
		for (Task t : list) {
			if (t.getId().equalsIgnoreCase(taskID)) {
				task_modified = t;
				break;
			}
		}
		
		assertNull(task_modified);

	}
}
