package com.solterio.calendar.activity.recurrence;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

/**
 * One BYxxx part of a recurrence rule (RFC 2445): a <code>Calendar</code> field (e.g.
 * <code>Calendar.DAY_OF_WEEK</code> for BYDAY, <code>Calendar.MONTH</code> for BYMONTH, 0 based) and
 * the values it may have. Negative values count from the end (-1 is the last day of the month).
 * For BYDAY a relative count may go with each week day: 2 is the second, -1 the last of that week day
 * in the month or year, 0 every one.
 */
public class ByXXXRuleData implements Serializable
{
	private final int calendarField;
	private final int[] values;
	private final int[] relativeWeekDayInYearOrMonth;

	static {
		IOUtil.setDelegate(ByXXXRuleData.class, new DefaultPersistenceDelegate(new String[]{"calendarField", "values", "relativeWeekDayInYearOrMonth"}));
	}

	public ByXXXRuleData(int calendarField, int[] values)
	{
		this(calendarField, values, null);
	}

	/**
	 * @param relativeWeekDayInYearOrMonth the relative count of each value, or <code>null</code>.
	 */
	public ByXXXRuleData(int calendarField, int[] values, int[] relativeWeekDayInYearOrMonth)
	{
		this.calendarField = calendarField;
		this.values = values;
		this.relativeWeekDayInYearOrMonth = relativeWeekDayInYearOrMonth;
	}

	public int getCalendarField()
	{
		return calendarField;
	}

	public int[] getValues()
	{
		return values;
	}

	public int[] getRelativeWeekDayInYearOrMonth()
	{
		return relativeWeekDayInYearOrMonth;
	}
}
