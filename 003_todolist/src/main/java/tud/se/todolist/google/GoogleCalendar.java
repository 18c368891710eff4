/*
 * Maps the tasks of one calendar onto its events through the calendar's private event feed.
 * getAllTasks reads every event into a new Task, taking the id from the event URI, the date from
 * the first time, the completed flag from an extended property and the reminder from the event's
 * reminders. addTask, updateTask and removeTask address the feed or an entry below it. add and
 * update both fill the entry through toEntry, which is the reverse of the reading step.
 */
package tud.se.todolist.google;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.google.gdata.client.Query;
import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.TextContent;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.extensions.ExtendedProperty;
import com.google.gdata.data.extensions.Reminder;
import com.google.gdata.data.extensions.When;

import tud.se.todolist.model.Task;
import tud.se.todolist.model.Task.REMINDER_TYPE;

/**
 * A calendar of a Google account: a task is an event whose title, content and start time are the
 * task's title, description and date; its reminder is the event's reminder and the completed flag an
 * extended property.
 */
class GoogleCalendar implements IGoogleCalendar {
	/**
	 * Name of the extended property that holds the completed flag as the text of a boolean.
	 */
	private static final String COMPLETED = "completed";
	private CalendarService service;
	private String id;
	private String title;
	/**
	 * Event feed URL, built once from the server base and the encoded calendar id; every task call
	 * addresses it or an entry below it.
	 */
	private String feed;

	GoogleCalendar(CalendarService service, String server, CalendarEntry entry) throws Exception {
		this.service = service;
		// The entry id is a URI; the calendar id is its decoded last segment, e.g.
		// ".../calendars/a%40b" gives "a@b".
		id = lastSegment(entry.getId());
		title = entry.getTitle().getPlainText();
		feed = server + "/calendar/feeds/" + encode(id) + "/private/full";
	}

	/**
	 * Form-encodes with UTF-8, so an id containing '@' or '/' stays a single URL segment;
	 * package-visible for GoogleAccount's delete.
	 */
	static String encode(String id) throws Exception {
		return URLEncoder.encode(id, "UTF-8");
	}

	private static String lastSegment(String uri) throws Exception {
		return URLDecoder.decode(uri.substring(uri.lastIndexOf('/') + 1), "UTF-8");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Task> getAllTasks() throws GoogleException {
		List<Task> tasks = new ArrayList<Task>();
		try {
			Query query = new Query(new URL(feed));
			// Asks for up to 10000 entries in this one query; no further pages are requested.
			query.setMaxResults(10000);
			for (CalendarEventEntry entry : service.query(query, CalendarEventFeed.class).getEntries()) {
				Task task = new Task(entry.getTitle().getPlainText());
				task.setId(lastSegment(entry.getId()));
				task.setCalendarId(id);
				// Content that is not plain text gives an empty description instead of a null one.
				task.setDescription(entry.getContent() instanceof TextContent ? entry.getPlainTextContent() : "");
				// Only the first time of the event is used, its start as the due date; without
				// one, the date stays as the Task constructor left it.
				if (!entry.getTimes().isEmpty()) {
					task.setToDate(new java.util.Date(entry.getTimes().get(0).getStartTime().getValue()));
				}
				for (ExtendedProperty p : entry.getExtendedProperty()) {
					// Boolean.parseBoolean gives true only for "true" in any case, so any other
					// value marks the task as not completed.
					if (COMPLETED.equals(p.getName())) {
						task.setCompleted(Boolean.parseBoolean(p.getValue()));
					}
				}
				// Each reminder overwrites the previous one, so the last one wins. Within a
				// reminder, minutes come before hours, then days. A nonzero day count divisible by
				// 7 becomes weeks, e.g. 14 days gives WEEKS with 2, while 0 or 10 days stay DAYS.
				for (Reminder r : entry.getReminder()) {
					if (r.getMinutes() != null) {
						task.setReminderType(REMINDER_TYPE.MINUTES);
						task.setReminderValue(r.getMinutes());
					} else if (r.getHours() != null) {
						task.setReminderType(REMINDER_TYPE.HOURS);
						task.setReminderValue(r.getHours());
					} else if (r.getDays() != null && r.getDays() != 0 && r.getDays() % 7 == 0) {
						task.setReminderType(REMINDER_TYPE.WEEKS);
						task.setReminderValue(r.getDays() / 7);
					} else if (r.getDays() != null) {
						task.setReminderType(REMINDER_TYPE.DAYS);
						task.setReminderValue(r.getDays());
					}
				}
				tasks.add(task);
			}
		} catch (Exception e) {
			throw new GoogleException("Tasks of " + title + " cannot be read: " + e.getMessage());
		}
		return tasks;
	}

	public void addTask(Task task) throws GoogleException {
		try {
			// The entry returned by the server carries the new id; the task takes its last segment
			// and this calendar's id, so later update and remove calls find it.
			CalendarEventEntry entry = service.insert(new URL(feed), toEntry(task, new CalendarEventEntry()));
			task.setId(lastSegment(entry.getId()));
			task.setCalendarId(id);
		} catch (Exception e) {
			throw new GoogleException("Task " + task.getTitle() + " cannot be added: " + e.getMessage());
		}
	}

	public void removeTask(Task task) throws GoogleException {
		try {
			service.delete(new URL(feed + "/" + encode(task.getId())));
		} catch (Exception e) {
			throw new GoogleException("Task " + task.getTitle() + " cannot be removed: " + e.getMessage());
		}
	}

	public void updateTask(Task task) throws GoogleException {
		try {
			// The current entry is fetched and changed in place, so fields toEntry does not set
			// keep their server values.
			URL url = new URL(feed + "/" + encode(task.getId()));
			CalendarEventEntry entry = service.getEntry(url, CalendarEventEntry.class);
			service.update(url, toEntry(task, entry));
		} catch (Exception e) {
			throw new GoogleException("Task " + task.getTitle() + " cannot be changed: " + e.getMessage());
		}
	}

	/**
	 * Writes the task's fields onto the given entry, clearing its times, extended properties and
	 * reminders before adding the new ones, so repeated updates never pile up values.
	 */
	private static CalendarEventEntry toEntry(Task task, CalendarEventEntry entry) {
		entry.setTitle(new PlainTextConstruct(task.getTitle()));
		entry.setContent(new PlainTextConstruct(task.getDescription()));
		// Start and end are the same instant in the JVM's default time zone, so the event has no
		// length.
		DateTime date = new DateTime(task.getToDate(), TimeZone.getDefault());
		When when = new When();
		when.setStartTime(date);
		when.setEndTime(date);
		entry.getTimes().clear();
		entry.getTimes().add(when);
		ExtendedProperty completed = new ExtendedProperty();
		completed.setName(COMPLETED);
		completed.setValue(String.valueOf(task.isCompleted()));
		entry.getExtendedProperty().clear();
		entry.getExtendedProperty().add(completed);
		entry.getReminder().clear();
		// With OFF the cleared reminder list stays empty; otherwise a single alert reminder is
		// added.
		if (task.getReminderType() != REMINDER_TYPE.OFF) {
			Reminder reminder = new Reminder();
			reminder.setMethod(Reminder.Method.ALERT);
			int value = task.getReminderValue();
			switch (task.getReminderType()) {
			case MINUTES:
				reminder.setMinutes(value);
				break;
			case HOURS:
				reminder.setHours(value);
				break;
			case DAYS:
				reminder.setDays(value);
				break;
			// Other types, such as WEEKS, are stored as days times 7: 2 weeks become 14 days,
			// which getAllTasks reads back as WEEKS 2.
			default:
				reminder.setDays(value * 7);
				break;
			}
			entry.getReminder().add(reminder);
		}
		return entry;
	}
}
