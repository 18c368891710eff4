package tud.se.todolist.google;

import java.util.ArrayList;
import java.util.List;

import tud.se.todolist.model.ITaskListListener;
import tud.se.todolist.model.Task;

/**
 * The calendars of one or more accounts, as one task list: it pushes each change of a task list
 * to the calendar the task belongs to; new tasks go to the first calendar.
 */
public class GoogleCalendarList implements ITaskListListener {
	private List<IGoogleCalendar> calendars = new ArrayList<IGoogleCalendar>();

	public GoogleCalendarList(List<GoogleAccount> accounts) throws GoogleException {
		for (GoogleAccount account : accounts) {
			calendars.addAll(account.getAllCalendars());
		}
	}

	public List<Task> getAllTasks() throws GoogleException {
		List<Task> tasks = new ArrayList<Task>();
		for (IGoogleCalendar calendar : calendars) {
			tasks.addAll(calendar.getAllTasks());
		}
		return tasks;
	}

	public IGoogleCalendar getCalendarByID(String id) {
		for (IGoogleCalendar calendar : calendars) {
			if (calendar.getId().equals(id)) {
				return calendar;
			}
		}
		return null;
	}

	public void addTask(Task task) throws GoogleException {
		if (calendars.isEmpty()) {
			throw new GoogleException("The account has no calendar");
		}
		IGoogleCalendar calendar = getCalendarByID(task.getCalendarId());
		(calendar == null ? calendars.get(0) : calendar).addTask(task);
	}

	public void removeTask(Task task) throws GoogleException {
		IGoogleCalendar calendar = getCalendarByID(task.getCalendarId());
		if (calendar != null) {
			calendar.removeTask(task);
		}
	}

	public void updateTask(Task task) throws GoogleException {
		IGoogleCalendar calendar = getCalendarByID(task.getCalendarId());
		if (calendar != null) {
			calendar.updateTask(task);
		}
	}
}
