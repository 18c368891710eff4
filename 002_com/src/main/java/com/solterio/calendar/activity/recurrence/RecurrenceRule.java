package com.solterio.calendar.activity.recurrence;

import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Statement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A recurrence rule as the RRULE of RFC 2445. The frequency is a <code>Calendar</code> field:
 * <code>YEAR</code>, <code>MONTH</code>, <code>WEEK_OF_YEAR</code> (weekly), <code>DAY_OF_YEAR</code>
 * (daily), <code>HOUR_OF_DAY</code>, <code>MINUTE</code> or <code>SECOND</code>.
 * <p>
 * The base range starts the rule: a period is <code>interval</code> frequency units after the
 * previous one, starting with the one that holds the base start. In a period of a day or longer each
 * day is selected if it matches all BYxxx rules of the date; where no rule fixes the day, the day of
 * the base start within the period is taken (the same week day for weekly, the same day of the month
 * for monthly, the same date for yearly). The time of day is the base start's, or each BYHOUR,
 * BYMINUTE, BYSECOND combination. In shorter periods the BYxxx rules only limit. BYSETPOS picks
 * among the times of a period. Times before the base start are not recurrences; COUNT and UNTIL end
 * the rule. Weeks start on the week start (Monday if not set).
 */
public class RecurrenceRule implements Recurrence
{
	/** Stops a rule that selects nothing and has no range to stop at. */
	private static final int MAX_PERIODS = 100000;

	private int frequency;
	private int interval;
	private Integer repetitionCount = null;
	private Calendar untilDate = null;
	private Integer weekStart = null;
	private int[] bySetPos = null;
	private ByXXXRuleData[] byXXXRules = new ByXXXRuleData[0];

	static {
		// The BYxxx rules have no bean setter, so they are written as the calls that add them.
		IOUtil.setDelegate(RecurrenceRule.class, new DefaultPersistenceDelegate(new String[]{"frequency", "interval"}) {
			protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out)
			{
				super.initialize(type, oldInstance, newInstance, out);
				RecurrenceRule rule = (RecurrenceRule) oldInstance;
				for (int i = 0; i < rule.byXXXRules.length; i++)
					out.writeStatement(new Statement(oldInstance, "addByXXXRule", new Object[]{rule.byXXXRules[i]}));
			}
		});
	}

	public RecurrenceRule(int frequency)
	{
		this(frequency, 1);
	}

	/**
	 * @param frequency the <code>Calendar</code> field of the period, e.g. <code>Calendar.WEEK_OF_YEAR</code> for weekly.
	 * @param interval the number of frequency units between periods.
	 */
	public RecurrenceRule(int frequency, int interval)
	{
		this.frequency = frequency;
		this.interval = interval;
	}

	public List getRecurrences(ImmutableDateRange baseRange, DateRangeI withinRange)
	{
		if (withinRange == null && repetitionCount == null && untilDate == null)
			throw new IllegalArgumentException("A rule without an end recurs for ever.");

		long duration = baseRange.getEndMillis() - baseRange.getStartMillis();
		long from = withinRange != null ? withinRange.getStartMillis() - duration : Long.MIN_VALUE;
		long to = withinRange != null ? withinRange.getEndMillis() : Long.MAX_VALUE;
		long until = untilDate != null ? untilDate.getTimeInMillis() : Long.MAX_VALUE;
		long baseStart = baseRange.getStartMillis();

		Calendar base = baseRange.getStart();
		base.setFirstDayOfWeek(weekStart != null ? weekStart.intValue() : Calendar.MONDAY);
		base.setMinimalDaysInFirstWeek(4);

		ArrayList result = new ArrayList();
		int count = 0;
		for (int k = 0; k < MAX_PERIODS; k++) {
			Calendar period = (Calendar) base.clone();
			period.add(frequency, k * interval);
			if (floor((Calendar) period.clone()).getTimeInMillis() > Math.min(to, until))
				break;

			long[] times = getTimesInPeriod(base, period);
			for (int i = 0; i < times.length; i++) {
				long t = times[i];
				if (t < baseStart)
					continue;
				if (t > to || t > until || (repetitionCount != null && count >= repetitionCount.intValue()))
					return result;
				count++;
				if (t >= from)
					result.add(new ImmutableDateRange(t, t + duration, false, baseRange.getTimeZone(), baseRange.getLocale()));
			}
		}
		return result;
	}

	public Long getLastRecurrenceMillis(ImmutableDateRange baseRange, DateRangeI withinRange)
	{
		if (withinRange == null && repetitionCount == null && untilDate == null)
			return null;
		List list = getRecurrences(baseRange, withinRange);
		return list.isEmpty() ? null : Long.valueOf(((ImmutableDateRange) list.get(list.size() - 1)).getEndMillis());
	}

	/**
	 * @param period a time in the period.
	 * @return the times the rule selects in the period, sorted, after BYSETPOS.
	 */
	private long[] getTimesInPeriod(Calendar base, Calendar period)
	{
		ArrayList times = new ArrayList();
		if (isDayOrLonger(frequency)) {
			Calendar day = floor((Calendar) period.clone());
			Calendar end = (Calendar) day.clone();
			end.add(frequency, 1);
			for (; day.before(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
				if (!isDaySelected(base, day))
					continue;
				int[] hours = getValues(Calendar.HOUR_OF_DAY, base);
				int[] minutes = getValues(Calendar.MINUTE, base);
				int[] seconds = getValues(Calendar.SECOND, base);
				for (int h = 0; h < hours.length; h++) {
					for (int m = 0; m < minutes.length; m++) {
						for (int s = 0; s < seconds.length; s++) {
							Calendar c = (Calendar) day.clone();
							c.set(Calendar.HOUR_OF_DAY, hours[h]);
							c.set(Calendar.MINUTE, minutes[m]);
							c.set(Calendar.SECOND, seconds[s]);
							c.set(Calendar.MILLISECOND, base.get(Calendar.MILLISECOND));
							times.add(Long.valueOf(c.getTimeInMillis()));
						}
					}
				}
			}
		} else if (isDaySelected(base, period) && matches(period, Calendar.HOUR_OF_DAY) && matches(period, Calendar.MINUTE) && matches(period, Calendar.SECOND)) {
			times.add(Long.valueOf(period.getTimeInMillis()));
		}

		Collections.sort(times);
		if (bySetPos != null && bySetPos.length > 0) {
			ArrayList picked = new ArrayList();
			for (int i = 0; i < bySetPos.length; i++) {
				int ix = bySetPos[i] > 0 ? bySetPos[i] - 1 : times.size() + bySetPos[i];
				if (ix >= 0 && ix < times.size() && !picked.contains(times.get(ix)))
					picked.add(times.get(ix));
			}
			Collections.sort(picked);
			times = picked;
		}

		long[] res = new long[times.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((Long) times.get(i)).longValue();
		return res;
	}

	/**
	 * @return true if the day matches all BYxxx rules of the date and, where no rule fixes the day,
	 * is the base start's day in the period.
	 */
	private boolean isDaySelected(Calendar base, Calendar day)
	{
		boolean dayRule = false, monthRule = false, weekNoRule = false;
		for (int i = 0; i < byXXXRules.length; i++) {
			int field = byXXXRules[i].getCalendarField();
			if (field == Calendar.DAY_OF_WEEK) {
				if (!matchesWeekDay(byXXXRules[i], day, frequency == Calendar.MONTH || hasRule(Calendar.MONTH)))
					return false;
			} else if (field == Calendar.MONTH || field == Calendar.WEEK_OF_YEAR || field == Calendar.DAY_OF_YEAR || field == Calendar.DAY_OF_MONTH) {
				if (!matches(day, field))
					return false;
			} else {
				continue;
			}
			dayRule |= field == Calendar.DAY_OF_WEEK || field == Calendar.DAY_OF_YEAR || field == Calendar.DAY_OF_MONTH;
			monthRule |= field == Calendar.MONTH;
			weekNoRule |= field == Calendar.WEEK_OF_YEAR;
		}
		if (dayRule)
			return true;

		switch (frequency) {
			case Calendar.YEAR:
				if (weekNoRule)
					return day.get(Calendar.DAY_OF_WEEK) == base.get(Calendar.DAY_OF_WEEK);
				return day.get(Calendar.DAY_OF_MONTH) == base.get(Calendar.DAY_OF_MONTH) && (monthRule || day.get(Calendar.MONTH) == base.get(Calendar.MONTH));
			case Calendar.MONTH:
				return day.get(Calendar.DAY_OF_MONTH) == base.get(Calendar.DAY_OF_MONTH);
			case Calendar.WEEK_OF_YEAR:
				return day.get(Calendar.DAY_OF_WEEK) == base.get(Calendar.DAY_OF_WEEK);
			default:
				return true;
		}
	}

	private boolean hasRule(int field)
	{
		for (int i = 0; i < byXXXRules.length; i++) {
			if (byXXXRules[i].getCalendarField() == field)
				return true;
		}
		return false;
	}

	/**
	 * @return true if the field of <code>c</code> has one of the values of the rules of that field
	 * (negative values count from the end), or there is no such rule.
	 */
	private boolean matches(Calendar c, int field)
	{
		int value = c.get(field), max = c.getActualMaximum(field);
		for (int i = 0; i < byXXXRules.length; i++) {
			if (byXXXRules[i].getCalendarField() != field)
				continue;
			int[] values = byXXXRules[i].getValues();
			boolean found = false;
			for (int j = 0; j < values.length && !found; j++)
				found = values[j] == value || (values[j] < 0 && values[j] == value - max - 1);
			if (!found)
				return false;
		}
		return true;
	}

	/**
	 * @param inMonth if relative counts are within the month, else within the year.
	 */
	private static boolean matchesWeekDay(ByXXXRuleData rule, Calendar day, boolean inMonth)
	{
		int[] values = rule.getValues();
		int[] rel = rule.getRelativeWeekDayInYearOrMonth();
		int field = inMonth ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_YEAR;
		int d = day.get(field), max = day.getActualMaximum(field);
		for (int j = 0; j < values.length; j++) {
			if (values[j] != day.get(Calendar.DAY_OF_WEEK))
				continue;
			int n = rel != null ? rel[j] : 0;
			if (n == 0 || (n > 0 && (d - 1) / 7 + 1 == n) || (n < 0 && (max - d) / 7 + 1 == -n))
				return true;
		}
		return false;
	}

	/**
	 * @return the values of the rule of a time field, or the base start's value if there is none.
	 */
	private int[] getValues(int field, Calendar base)
	{
		for (int i = 0; i < byXXXRules.length; i++) {
			if (byXXXRules[i].getCalendarField() == field)
				return byXXXRules[i].getValues();
		}
		return new int[] {base.get(field)};
	}

	private static boolean isDayOrLonger(int field)
	{
		return field == Calendar.YEAR || field == Calendar.MONTH || field == Calendar.WEEK_OF_YEAR || field == Calendar.DAY_OF_YEAR
				|| field == Calendar.DAY_OF_MONTH || field == Calendar.DAY_OF_WEEK;
	}

	/**
	 * @return <code>c</code> set to the start of its frequency unit.
	 */
	private Calendar floor(Calendar c)
	{
		c.set(Calendar.MILLISECOND, 0);
		if (frequency != Calendar.SECOND)
			c.set(Calendar.SECOND, 0);
		if (frequency != Calendar.SECOND && frequency != Calendar.MINUTE)
			c.set(Calendar.MINUTE, 0);
		if (isDayOrLonger(frequency))
			c.set(Calendar.HOUR_OF_DAY, 0);
		if (frequency == Calendar.WEEK_OF_YEAR)
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
		else if (frequency == Calendar.MONTH || frequency == Calendar.YEAR)
			c.set(Calendar.DAY_OF_MONTH, 1);
		if (frequency == Calendar.YEAR)
			c.set(Calendar.MONTH, 0);
		return c;
	}

	// ------------------------------------------ Properties ------------------------------------------

	public int getFrequency()
	{
		return frequency;
	}

	public void setFrequency(int frequency)
	{
		this.frequency = frequency;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	/**
	 * @return the number of recurrences (COUNT), or <code>null</code> for no limit.
	 */
	public Integer getRepetitionCount()
	{
		return repetitionCount;
	}

	public void setRepetitionCount(Integer repetitionCount)
	{
		this.repetitionCount = repetitionCount;
	}

	/**
	 * @return the last time a recurrence may start (UNTIL), or <code>null</code>.
	 */
	public Calendar getUntilDate()
	{
		return untilDate;
	}

	public void setUntilDate(GregorianCalendar untilDate)
	{
		this.untilDate = untilDate;
	}

	/**
	 * @return the first day of the week (WKST) as a <code>Calendar</code> week day, or <code>null</code> for Monday.
	 */
	public Integer getWeekStart()
	{
		return weekStart;
	}

	public void setWeekStart(Integer weekStart)
	{
		this.weekStart = weekStart;
	}

	public int[] getBySetPos()
	{
		return bySetPos;
	}

	public void setBySetPos(int[] bySetPos)
	{
		this.bySetPos = bySetPos;
	}

	public ByXXXRuleData[] getByXXXRules()
	{
		return byXXXRules;
	}

	public void addByXXXRule(ByXXXRuleData rule)
	{
		ByXXXRuleData[] rules = new ByXXXRuleData[byXXXRules.length + 1];
		System.arraycopy(byXXXRules, 0, rules, 0, byXXXRules.length);
		rules[byXXXRules.length] = rule;
		byXXXRules = rules;
	}
}
