/*
 * Checks ConvertPrefs in both directions when inputs are sparse: applyMapToEntry gets raw HashMaps
 * that carry only some keys, and entryToMap gets an entry with no time. Each test builds a bare
 * CalendarEventEntry, applies one conversion and reads the result back through the GData getters.
 * The map keys are written as literal strings, such as when_gcal, recurrence_gcal and
 * parent_google_id_gcal, so any change to the key names must be made here too.
 */
package com.solterio.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gdata.data.DateTime;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.extensions.Recurrence;
import com.google.gdata.data.extensions.When;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;

/**
 * Google entries made from property maps that hold only some of the keys, and maps made from
 * entries.
 */
public class ConvertPrefsTest
{
	/**
	 * JUnit creates a fresh instance of the class for each test method, so each test gets its own
	 * converter.
	 */
	private final ConvertPrefs prefs = new ConvertPrefs();

	/**
	 * Parses both RFC 3339 strings with DateTime.parseDateTime; the tests only pass hour-long UTC
	 * spans.
	 */
	private static When when(String start, String end)
	{
		When when = new When();
		when.setStartTime(DateTime.parseDateTime(start));
		when.setEndTime(DateTime.parseDateTime(end));
		return when;
	}

	@Test
	public void anEntryWithoutTimeHasNoReminders()
	{
		// The entry has an id and an updated time but no When, and the reminders value that
		// entryToMap returns must be null.
		CalendarEventEntry entry = new CalendarEventEntry();
		entry.setId("http://127.0.0.1/calendar/feeds/a/private/full/e1");
		entry.setUpdated(DateTime.now());
		assertNull(prefs.entryToMap(entry).get(ConvertPrefs.REMINDERS_KEY.getName()));
	}

	@Test
	public void aTimeWithoutRecurrenceKeyIsKept()
	{
		CalendarEventEntry entry = new CalendarEventEntry();
		// The map has a time and no recurrence key at all. The entry must end up with exactly that
		// one When.
		HashMap map = new HashMap();
		map.put("when_gcal", when("2027-01-05T10:00:00.000Z", "2027-01-05T11:00:00.000Z"));
		prefs.applyMapToEntry(entry, map);
		assertEquals(1, entry.getTimes().size());
	}

	@Test
	public void aNullRecurrenceMakesASingleEvent()
	{
		CalendarEventEntry entry = new CalendarEventEntry();
		Recurrence recurrence = new Recurrence();
		// The entry starts out as a daily series of three. The map below must clear that
		// recurrence and leave only its own single time.
		recurrence.setValue("DTSTART:20270105T100000Z\nDURATION:PT3600S\nRRULE:FREQ=DAILY;COUNT=3\n");
		entry.setRecurrence(recurrence);
		HashMap map = new HashMap();
		map.put("when_gcal", when("2027-01-05T10:00:00.000Z", "2027-01-05T11:00:00.000Z"));
		// Putting null makes the key present with a null value. That is what sets this case apart
		// from the previous test, where the key is absent.
		map.put("recurrence_gcal", null);
		prefs.applyMapToEntry(entry, map);
		assertNull(entry.getRecurrence());
		assertEquals(1, entry.getTimes().size());
	}

	@Test
	public void aRecurrenceWithoutTimeStartsAtTheEntrysTime()
	{
		CalendarEventEntry entry = new CalendarEventEntry();
		entry.setId("http://127.0.0.1/calendar/feeds/a/private/full/e2");
		entry.setUpdated(DateTime.now());
		// The entry already has an hour-long time, and the map carries only a daily rule with
		// three repetitions. The recurrence text must take DURATION:PT3600S from that time, and
		// the When list must end empty, because the time now lives only inside the recurrence.
		entry.addTime(when("2027-01-05T10:00:00.000Z", "2027-01-05T11:00:00.000Z"));
		RecurrenceRule rule = new RecurrenceRule(Calendar.DAY_OF_YEAR);
		rule.setRepetitionCount(3);
		HashMap map = new HashMap();
		map.put("recurrence_gcal", rule);
		prefs.applyMapToEntry(entry, map);
		// The message argument is the recurrence text itself, so a failure shows what was actually
		// written.
		assertTrue(entry.getRecurrence().getValue(), entry.getRecurrence().getValue().contains("DURATION:PT3600S\nRRULE:FREQ=DAILY;COUNT=3"));
		assertEquals(0, entry.getTimes().size());
	}

	@Test
	public void aParentIdWithoutTimeMakesAnOriginalEvent()
	{
		CalendarEventEntry entry = new CalendarEventEntry();
		HashMap map = new HashMap();
		// The map holds only a parent id and no time, yet the entry must still get an
		// OriginalEvent whose original id is e3.
		map.put("parent_google_id_gcal", "e3");
		prefs.applyMapToEntry(entry, map);
		assertEquals("e3", entry.getOriginalEvent().getOriginalId());
	}
}
