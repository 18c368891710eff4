package fr.telrenex.spiraclock;

import java.util.Calendar;

/**
 * A moment in the default time zone, given as a year, a day of that year (1 for January 1st, as
 * Calendar.DAY_OF_YEAR) and a time of day.
 */
public class ATime {

	public int year;
	public int dayOfYear;
	public int hours;
	public int minutes;
	public int seconds;

	public ATime(int year, int dayOfYear, int hours, int minutes, int seconds) {
		this.year = year;
		this.dayOfYear = dayOfYear;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	/**
	 * The same time of day, days later (or earlier when negative). The year changes when needed;
	 * add(0) is a copy.
	 */
	public ATime add(int days) {
		Calendar c = toCalendar();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new ATime(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR), hours, minutes, seconds);
	}

	Calendar toCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.DAY_OF_YEAR, dayOfYear);
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, seconds);
		return c;
	}

	static ATime at(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new ATime(c.get(Calendar.YEAR), c.get(Calendar.DAY_OF_YEAR), c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}
}
