/*
 * Keeps the in-memory task list for one Google account and forwards every add, remove and change
 * to registered listeners. Either constructor loads all tasks through a GoogleCalendarList and
 * then registers that same calendar list as the only listener, so edits made here are written back
 * to Google. Each mutating method changes the local list first and then notifies listeners in
 * registration order; a GoogleException from one listener stops the loop and leaves the local
 * change in place.
 */
package tud.se.todolist.model;

import java.util.ArrayList;
import java.util.List;

import tud.se.todolist.Activator;
import tud.se.todolist.google.GoogleAccount;
import tud.se.todolist.google.GoogleCalendarList;
import tud.se.todolist.google.GoogleException;

public class TaskList {
	private List<Task> tasks;
	private List<ITaskListListener> listeners = new ArrayList<ITaskListListener>();
	
	public TaskList() throws GoogleException {
		initData();
	}
	
	public TaskList(String user, String password) throws GoogleException {
		initDataForTest(user, password);
	}
	
	/**
	 * Reads the credentials from the plugin preferences under the keys google.user and
	 * google.passwd.
	 */
	protected void initData() throws GoogleException {
		String user = Activator.getDefault().getPluginPreferences().getString("google.user");
		String passwd = Activator.getDefault().getPluginPreferences().getString("google.passwd");
		GoogleAccount myAccount = new GoogleAccount(user, passwd);
		List<GoogleAccount> list = new ArrayList<GoogleAccount>();
		list.add(myAccount);
		GoogleCalendarList calendarList = new GoogleCalendarList(list);
		tasks = calendarList.getAllTasks();
		
		// Clearing first means a repeated load leaves only the newest calendar list registered.
		listeners.clear();
		this.addChangeListener(calendarList);
	}
	
	/**
	 * Same steps as initData, but with credentials passed in, so tests can run without plugin
	 * preferences.
	 */
	protected void initDataForTest(String user, String password) throws GoogleException {
		GoogleAccount myAccount = new GoogleAccount(user, password);
		List<GoogleAccount> list = new ArrayList<GoogleAccount>();
		list.add(myAccount);
		GoogleCalendarList calendarList = new GoogleCalendarList(list);
		tasks = calendarList.getAllTasks();
		
		listeners.clear();
		this.addChangeListener(calendarList);
	}
	
	/**
	 * Returns the live list itself; callers that modify it bypass listener notification.
	 */
	public List<Task> getTasks() {
		return tasks;
	}
	
	public Task addTask() throws GoogleException {
		Task task = new Task("New task");
		tasks.add(task);
		for (ITaskListListener listener : listeners) {
			listener.addTask(task);
		}
		return task;
	}
	
	public Task addTask(Task task) throws GoogleException {
		tasks.add(task);
		for (ITaskListListener listener : listeners) {
			listener.addTask(task);
		}
		return task;
	}
	
	public void removeTask(Task task) throws GoogleException {
		// List.remove matches with equals, and since Task does not override it, only this exact
		// instance is removed.
		tasks.remove(task);
		for (ITaskListListener listener : listeners) {
			listener.removeTask(task);
		}
	}
	
	/**
	 * Only notifies; the task object in the list has already been edited by the caller.
	 */
	public void taskChanged(Task task) throws GoogleException {
		for (ITaskListListener listener : listeners) {
			listener.updateTask(task);
		}
	}
	
	public void removeChangeListener(ITaskListListener listener) {
		listeners.remove(listener);
	}
	
	public void addChangeListener(ITaskListListener listener) {
		listeners.add(listener);
	}
}
