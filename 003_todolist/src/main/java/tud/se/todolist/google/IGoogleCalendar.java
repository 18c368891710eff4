package tud.se.todolist.google;

import java.util.List;

import tud.se.todolist.model.Task;

/**
 * One calendar of a Google account; each task is an event in it.
 */
public interface IGoogleCalendar {
	public String getId();
	public String getTitle();
	public List<Task> getAllTasks() throws GoogleException;
	public void addTask(Task task) throws GoogleException;
	public void removeTask(Task task) throws GoogleException;
	public void updateTask(Task task) throws GoogleException;
}
