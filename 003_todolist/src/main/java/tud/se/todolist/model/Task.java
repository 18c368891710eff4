/*
 * Holds one to-do item: title, description, due date, completion flag, reminder settings and the
 * ids tying it to a calendar entry. Due dates pass in and out as text through the single shared
 * dateFormat, so a string that setToDate(String) accepts follows the pattern getToDateString
 * produces. id and calendarId stay null until set from outside.
 */
package tud.se.todolist.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Task {
	public enum REMINDER_TYPE {
		OFF, MINUTES, HOURS, DAYS, WEEKS
	}
	
	private String id = null;
	private String calendarId = null;
	private boolean completed;
	private String title = "";
	private String description = "";
	private int reminderValue;
	private REMINDER_TYPE reminderType = REMINDER_TYPE.OFF;
	private Date toDate;
	
	/**
	 * SimpleDateFormat with no pattern uses the default locale's short date and time style, so
	 * both parsing and formatting depend on the machine's locale.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat();
	
	/**
	 * Starts with a placeholder description and a due date of the moment of creation, with the
	 * reminder OFF and its value 0.
	 */
	public Task(String title) {
		this.title = title;
		completed = false;
		description = "Add description here";
		toDate = new Date();
		this.reminderValue = 0;
	}
	
	/**
	 * Throws ParseException when date does not fit dateFormat, so no task is built from an
	 * unreadable date.
	 */
	public Task(String title, String description, String date) throws ParseException {
		this.title = title;
		completed = false;
		this.description = description;
		this.setToDate(date);
		this.reminderValue = 0;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isCompleted() {
		return completed;
	}

	public String getDescription() {
		return description;
	}

	public String getToDateString() {
		return dateFormat.format(toDate);
	}
	
	public Date getToDate() {
		return toDate;
	}
	
	public String getId() {
		return id;
	}
	
	public String getCalendarId() {
		return calendarId;
	}
	
	public REMINDER_TYPE getReminderType() {
		return reminderType;
	}
	
	public int getReminderValue() {
		return reminderValue;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setCompleted(boolean state) {
		completed = state;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setToDate(Date date) {
		toDate = date;
	}
	
	public void setToDate(String date) throws ParseException {
		toDate = Task.dateFormat.parse(date);
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setCalendarId(String id) {
		this.calendarId = id;
	}
	
	public void setReminderType(REMINDER_TYPE type) {
		reminderType = type;
	}
	
	public void setReminderValue(int value) {
		reminderValue = value;
	}
}
