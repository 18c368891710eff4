package tud.se.todolist.model;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Base for tasks; both dates are kept as strings in the form "dd.MM.yyyy HH:mm" and turned into a
 * Calendar only on read.
 */
public abstract class ATask {
	
	private String id = null;
	private String calendarId = null;
	private String title = "";
	private String description = "";
	private String toDate;
	private String reminderDate = "";
	
	/**
	 * constructor 
	 * should be always called with a title for an Task
	 * @param title
	 */
	public ATask(String title) {
		this.title = title;
		this.description = "Add description here";
		// A new task is due at the moment of creation, with no reminder.
		this.toDate = calendarToString(Calendar.getInstance());
		this.reminderDate = "";
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * returns the ToDate as a String
	 * @return
	 */
	public String getToDateString() {
		return toDate;
	}
	
	/**
	 * returns the ToDate as a calendar
	 * @return
	 */
	public Calendar getToDate() {
		// Parsed anew on each call, so changing the returned Calendar never changes the task.
		return stringToCalendar(this.toDate);
	}
	
	/**
	 * returns the reminderDate as a string
	 * @return
	 */
	public String getReminderDateString() {
		return reminderDate;
	}
	
	/**
	 * returns the ReminderDate as a calendar 
	 * @return
	 */
	public Calendar getReminderDate() {
		// Returns null when no reminder is set, because the reminder string is then empty.
		return stringToCalendar(this.reminderDate);
	}
	
	public String getId(){
		return id;
	}
	
	public String getCalendarId(){
		return calendarId;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * sets the ToDate
	 * takes dates in following form: "15.01.2009 12:00"
	 * 
	 * @param toDate
	 */
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	
	/**
	 * sets the ToDate from a calendar
	 * 
	 * @param date
	 */
	public void setToDate(Calendar date) {
		this.toDate = calendarToString(date);
	}
	
	/**
	 * sets the ReminderDate
	 * takes dates in following form: "15.01.2009 12:00"
	 * 
	 * @param reminderDate
	 */
	public void setReminderDate(String reminderDate) {
		this.reminderDate = reminderDate;
	}
	
	/**
	 * sets the ReminderDate from a calendar
	 * 
	 * @param date
	 */
	public void setReminderDate(Calendar date) {
		this.reminderDate = calendarToString(date);
	}
	
	public void setId (String id) {
		this.id = id;
	}
	
	public void setCalendarId (String calendarID) {
		this.calendarId = calendarID;
	}
	
	/**
	 * converts an string to an calendar
	 * @param s
	 * @return
	 */
	private Calendar stringToCalendar(String s) {
		// An empty string means "no date" and gives null; a null string is not allowed here.
		if (s.equalsIgnoreCase("")) return null;
		else {
			try {	
					// Runs of whitespace collapse to one space so the split yields exactly five
					// numeric parts.
					s = s.replaceAll("\\s+", " ");
					// Any non-word character is a separator, so "15.01.2009 12:00" splits into 15,
					// 01, 2009, 12, 00.
					Pattern pattern = Pattern.compile("(\\W)");					
					String[] pieces = pattern.split(s);
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DATE,Integer.parseInt(pieces[0]));
					// Calendar months count from 0, so "01" becomes 0.
					cal.set(Calendar.MONTH,Integer.parseInt(pieces[1])-1);
					cal.set(Calendar.YEAR, Integer.parseInt(pieces[2]));
					cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(pieces[3]));
					cal.set(Calendar.MINUTE,Integer.parseInt(pieces[4]));
					// Seconds and milliseconds keep the current time's values, as only five fields
					// are set.
					return cal;
				}
				catch (ArrayIndexOutOfBoundsException e) {
					System.out.println("Problem at String parsing accured");
					e.printStackTrace();
					// Too few parts give the current time instead of failing; a non-numeric part
					// still throws NumberFormatException.
					return Calendar.getInstance();
				}
		}
	}
	
	/**
	 * converts an Calendar to an String
	 * @param cal
	 * @return
	 */
	private String calendarToString(Calendar cal) {
		String day = Integer.toString(cal.get(Calendar.DATE));
		// The month comes as a German short name (e.g. "Jan.", "März", "Sept.") whose first three
		// letters are mapped back to a two-digit number below.
		String month = cal.getDisplayName(Calendar.MONTH,Calendar.SHORT,Locale.GERMAN);
		String year = Integer.toString(cal.get(Calendar.YEAR));
		String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
		String minute = Integer.toString(cal.get(Calendar.MINUTE));
		month = month.toLowerCase().substring(0, 3);
		month=month.replace("jan","01");
		month=month.replace("feb","02");
		month=month.replace("mär","03");
		month=month.replace("apr","04");
		month=month.replace("mai","05");
		month=month.replace("jun","06");
		month=month.replace("jul","07");
		month=month.replace("aug","08");
		month=month.replace("sep","09");
		month=month.replace("okt","10");
		month=month.replace("nov","11");
		month=month.replace("dez","12");
		// Day, hour and minute are zero-padded so the result matches the parse format, e.g. 5
		// March 2009 9:07 gives "05.03.2009 09:07".
		if(cal.get(Calendar.DATE)<10) day="0"+day;
		if(cal.get(Calendar.HOUR_OF_DAY)<10) hour="0"+hour;
		if(cal.get(Calendar.MINUTE)<10) minute="0"+minute;
		return day+"."+month+"."+year+" "+hour+":"+minute;
	}
	

}
