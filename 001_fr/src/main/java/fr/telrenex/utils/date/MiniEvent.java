package fr.telrenex.utils.date;

import java.util.Calendar;

/**
 * a small event: a category, a description (its subject), a body, and start and end dates.
 * a new event starts now and lasts one hour.
 */
public class MiniEvent
{

	private String category;
	private String description;
	private String body;
	private Calendar start;
	private Calendar end;

	public MiniEvent()
	{
		start = Calendar.getInstance();
		end = (Calendar)start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
	}

	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }

	public Calendar getStart() { return start; }
	public Calendar getEnd() { return end; }

	/**
	 * @param start the start date, may be null
	 * @param end the end date, may be null
	 */
	public void setDates(Calendar start, Calendar end)
	{
		this.start = start;
		this.end = end;
	}
}
