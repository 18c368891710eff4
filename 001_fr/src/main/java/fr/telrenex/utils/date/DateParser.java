package fr.telrenex.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * reads and writes dates as ISO text, e.g. 2006-03-21T14:05:00,
 * in the default time zone and to the second
 */
public class DateParser
{

	private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * @param date the date to write
	 * @return the date as ISO text
	 */
	public static String getIsoDate(Date date)
	{
		return new SimpleDateFormat(ISO_FORMAT).format(date);
	}

	/**
	 * @param isoDate a date written by getIsoDate
	 * @return a Calendar set to that date
	 * @throws ParseException if the text is not an ISO date
	 */
	public static Calendar parse(String isoDate) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT);
		format.setLenient(false);
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(isoDate.trim()));
		return c;
	}
}
