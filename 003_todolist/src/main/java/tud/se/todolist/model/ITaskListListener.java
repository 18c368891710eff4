/*
 * Callback interface through which a task list reports added, removed and changed tasks.
 */
package tud.se.todolist.model;

import tud.se.todolist.google.GoogleException;

public interface ITaskListListener {
	public void addTask(Task task) throws GoogleException;
	public void removeTask(Task task) throws GoogleException;
	public void updateTask(Task task) throws GoogleException;
}
