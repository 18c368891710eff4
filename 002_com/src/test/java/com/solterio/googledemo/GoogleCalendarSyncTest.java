/*
 * Runs the Google demo's synchronization end to end against a GCalServer started once for the
 * class, with the gdata.server property pointing at it. A separate CalendarService logged into the
 * same account acts as another client that inserts and edits events directly. An
 * ActivityDataSynchronizer over a GoogleDataProvider fills a depository named per test. Tests
 * drive it with schedulePoll, flush and waitForIdle, then compare depository activities with
 * server entries. Each test uses its own account and depository name, so state left by one cannot
 * leak into another. The session test stops the server and starts a new one on the same port,
 * which is why the static server field is reassigned.
 */
package com.solterio.googledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.extensions.BaseEventEntry;
import com.google.gdata.data.extensions.ExtendedProperty;
import com.google.gdata.data.extensions.OriginalEvent;
import com.google.gdata.data.extensions.Recurrence;
import com.google.gdata.data.extensions.When;
import com.google.gdata.util.AuthenticationException;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.recurrence.CompositeRecurrence;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.dbconnect.ConcurrentUpdateListener;
import com.solterio.dbconnect.actions.CreateAction;
import com.solterio.dbconnect.actions.DataAction;
import com.solterio.google.ConvertPrefs;
import com.solterio.google.GoogleDataProvider;
import com.solterio.google.GoogleUtil;
import com.solterio.google.LoginEvent;
import com.solterio.google.offline.CalendarData;
import com.solterio.google.offline.CalendarState;
import com.solterio.google.offline.SynchronizerState;
import com.solterio.util.dates.ImmutableDateRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.gcal.GCalServer;

/**
 * The Google demo's calendars kept in step with the Google Calendar stand-in, each synchronizer
 * set up as MainFrame.createSynchronizer does; each test works on an account of its own.
 */
public class GoogleCalendarSyncTest
{
	/**
	 * Each account is a user=password pair given to GCalServer.start; all of them use the password
	 * pw, which otherClient logs in with.
	 */
	private static final String[] ACCOUNTS = {"read@demo.example=pw", "write@demo.example=pw", "conflict@demo.example=pw", "session@demo.example=pw", "exception@demo.example=pw"};
	private static GCalServer server;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		// The server is started with port 0, and every URL built later reads the actual port back
		// with getPort.
		server = GCalServer.start(0, ACCOUNTS);
		System.setProperty("gdata.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopStandIn()
	{
		server.stop();
	}

	/** Another client of the account: writes events on the stand-in directly. */
	private static CalendarService otherClient(String user) throws Exception
	{
		// The protocol is plain http and the domain is the server's host:port, so this client's
		// requests go to the local server.
		CalendarService service = new CalendarService("test", "http", "127.0.0.1:" + server.getPort());
		service.setUserCredentials(user, "pw");
		return service;
	}

	private static URL feed(String user) throws Exception
	{
		// The account's private full feed. Inserting into it creates events, and appending "/"
		// plus an event id addresses a single event.
		return new URL("http://127.0.0.1:" + server.getPort() + "/calendar/feeds/" + user + "/private/full");
	}

	private static CalendarEventEntry post(CalendarService service, String user, String title, String start, String end) throws Exception
	{
		CalendarEventEntry entry = new CalendarEventEntry();
		entry.setTitle(new PlainTextConstruct(title));
		When when = new When();
		when.setStartTime(DateTime.parseDateTime(start));
		when.setEndTime(DateTime.parseDateTime(end));
		entry.addTime(when);
		return service.insert(feed(user), entry);
	}

	private static CalendarEventEntry serverEntry(CalendarService service, CalendarEventEntry entry) throws Exception
	{
		// Fetches the entry again through its edit link, so a following update starts from the
		// server's current copy rather than a stale one.
		return service.getEntry(new URL(entry.getEditLink().getHref()), CalendarEventEntry.class);
	}

	private static String id(CalendarEventEntry entry)
	{
		// The text after the last '/' of the entry's Atom id. The depository stores events made
		// elsewhere under this id.
		return entry.getId().substring(entry.getId().lastIndexOf('/') + 1);
	}

	/** As MainFrame.createSynchronizer: provider, login (public feed without a password), resolvers, auto write. */
	private static ActivityDataSynchronizer synchronizer(String depository, String calendarId, String user, String password, List exceptions)
	{
		GoogleDataProvider provider = new GoogleDataProvider();
		ActivityDataSynchronizer sync = new ActivityDataSynchronizer(provider, depository);
		// Without a user or password, the calendar is logged in by id alone; with both, it logs in
		// with credentials.
		if (user == null || password == null)
			provider.login(calendarId, sync, new LoginPrintListener());
		else
			provider.login(calendarId, user, password, sync, new LoginLogListener());
		// Every exception the synchronizer reports goes into the test's list, and most tests end
		// by asserting that the list is empty.
		sync.addExceptionListener(e -> exceptions.add(e.getException()));
		// The depository's activity resolver and the provider's concurrent-update listener are the
		// demo's own classes, so conflicts are settled as the demo settles them.
		ActivityDepository.getInstance(depository).setActivityResolver(new LatestActivityResolver());
		provider.addConcurrentUpdateListener(new ConcurrentUpdateResolver());
		// Local changes are written to the server only when a password was given, so a read-only
		// synchronizer never writes.
		sync.setAutoWrite(password != null);
		return sync;
	}

	private static void poll(ActivityDataSynchronizer sync)
	{
		// schedulePoll only queues a read; flush then waits for it to finish.
		sync.schedulePoll();
		flush(sync);
	}

	private static void flush(ActivityDataSynchronizer sync)
	{
		// flush and waitForIdle must each return true within five seconds; otherwise the test
		// fails instead of hanging.
		assertTrue(sync.flush(5000));
		assertTrue(sync.waitForIdle(5000));
	}

	private static ImmutableDateRange range(long start, long end)
	{
		// A UTC range with the end passed through unchanged.
		return new ImmutableDateRange(start, end, false, TimeZone.getTimeZone("UTC"), Locale.US);
	}

	@Test
	public void aCalendarsEventsAreReadAndAPollAddsChangesAndRemovesThem() throws Exception
	{
		String user = "read@demo.example";
		CalendarService other = otherClient(user);
		// These events exist before the synchronizer does: a one-hour single event, and below it a
		// daily series of five occurrences of 15 minutes each.
		CalendarEventEntry lunch = post(other, user, "Lunch", "2027-01-05T12:00:00.000Z", "2027-01-05T13:00:00.000Z");
		CalendarEventEntry standup = new CalendarEventEntry();
		standup.setTitle(new PlainTextConstruct("Standup"));
		Recurrence rule = new Recurrence();
		rule.setValue("DTSTART:20270104T090000Z\r\nDTEND:20270104T091500Z\r\nRRULE:FREQ=DAILY;COUNT=5\r\n");
		standup.setRecurrence(rule);
		standup = other.insert(feed(user), standup);

		List exceptions = Collections.synchronizedList(new ArrayList());
		// No password, so this synchronizer only reads and autoWrite is off.
		ActivityDataSynchronizer sync = synchronizer("read", user, null, null, exceptions);  // the public feed
		ActivityDepository depository = ActivityDepository.getInstance("read");
		poll(sync);
		assertEquals("Lunch", depository.getActivity(id(lunch)).getSummary());
		// 1799150400000 is the 12:00 UTC start of Lunch in millis. The stored end is inclusive, so
		// the 13:00 end shows as 1799154000000 - 1.
		assertEquals(1799150400000L, depository.getActivity(id(lunch)).getBaseDateRange().getStartMillis());
		assertEquals("its last millisecond", 1799154000000L - 1, depository.getActivity(id(lunch)).getBaseDateRange().getEndMillis());
		Activity series = depository.getActivity(id(standup));
		assertTrue(series.getProperty(AbstractActivity.PROP_RECURRENCE) instanceof CompositeRecurrence);
		ImmutableDateRange affected = (ImmutableDateRange) series.getProperty(AbstractActivity.PROP_AFFECTED_DATE_RANGE);
		// The affected range runs from the first occurrence's 09:00 start to the fifth
		// occurrence's 09:15 end. That end is four days and 15 minutes later: 1799053200000 +
		// 346500000 = 1799399700000, minus one because the end is inclusive.
		assertEquals("from the first day", 1799053200000L, affected.getStartMillis());
		assertEquals("to the fifth", 1799399700000L - 1, affected.getEndMillis());

		// Three kinds of server change happen between the polls: a new event, a retitle and a
		// cancellation. The last two go through serverEntry first, so each update works on the
		// current copy.
		CalendarEventEntry dinner = post(other, user, "Dinner", "2027-01-05T18:00:00.000Z", "2027-01-05T19:00:00.000Z");
		lunch = serverEntry(other, lunch);
		lunch.setTitle(new PlainTextConstruct("Late lunch"));
		lunch.update();
		standup = serverEntry(other, standup);
		standup.setStatus(BaseEventEntry.EventStatus.CANCELED);
		standup.update();
		poll(sync);
		assertEquals("Dinner", depository.getActivity(id(dinner)).getSummary());
		assertEquals("Late lunch", depository.getActivity(id(lunch)).getSummary());
		// A cancelled event is removed from the depository, not kept with a cancelled status.
		assertNull("cancelled", depository.getActivity(id(standup)));
		assertEquals(Collections.emptyList(), exceptions);
		// Shuts the synchronizer down with a one-second limit, so its work stops before the next
		// test.
		sync.flushAndShutdown(1000);
	}

	@Test
	public void createdMovedAndDeletedEventsReachTheServer() throws Exception
	{
		String user = "write@demo.example";
		CalendarService other = otherClient(user);
		List exceptions = Collections.synchronizedList(new ArrayList());
		// Credentials are given, so autoWrite is on and depository changes are written to the
		// server.
		ActivityDataSynchronizer sync = synchronizer("write", user, user, "pw", exceptions);
		ActivityDepository depository = ActivityDepository.getInstance("write");
		poll(sync);

		// Created locally under its own id, foo_1, with a one-hour UTC range. Adding it to the
		// depository makes the synchronizer create the server event.
		DefaultActivity meeting = new DefaultActivity(range(1800000000000L, 1800003600000L), "foo_1");
		meeting.setSummary("Meeting");
		depository.addBrokedActivity(meeting, null, 3);
		flush(sync);
		// After the create, the provider stores the server's event id on the activity under
		// GOOGLE_ID_KEY, and the test uses that id to fetch the entry directly.
		String googleId = (String) meeting.getProperty(ConvertPrefs.GOOGLE_ID_KEY);
		assertNotNull("the server's id comes back", googleId);
		CalendarEventEntry entry = other.getEntry(new URL(feed(user) + "/" + googleId), CalendarEventEntry.class);
		assertEquals("Meeting", entry.getTitle().getPlainText());
		poll(sync);
		// The poll after the write must not replace the local object with a copy built from the
		// server's version, hence assertSame.
		assertSame("its own write is not read back", meeting, depository.getActivity("foo_1"));

		// Moves the event one day later (86400000 ms); the server's When must follow.
		meeting.setBaseDateRange(range(1800086400000L, 1800090000000L));
		flush(sync);
		entry = serverEntry(other, entry);
		assertEquals(DateTime.parseDateTime("2027-01-16T08:00:00.000Z"), ((When) entry.getTimes().get(0)).getStartTime());

		// Renamed here after someone else renamed it, who writes again between this update's read and
		// write: the 412 makes it read again, and the newer change (theirs) stays.
		entry.setTitle(new PlainTextConstruct("Their meeting"));
		// The other client renames the event first. The returned entry is kept so that the
		// listener can update it once more.
		final CalendarEventEntry[] racing = {entry.update()};
		// Counts the listener's calls; only the first call writes the racing update, and the test
		// expects exactly two calls.
		final int[] conflicts = {0};
		((GoogleDataProvider) sync.getDataProvider()).addConcurrentUpdateListener((ConcurrentUpdateListener) e -> {
			try {
				if (conflicts[0]++ == 0)
					racing[0].update();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		// This local rename happens before the racing write made inside the listener, so the newer
		// title, Their meeting, is the one that must survive on both sides.
		meeting.setProperty(AbstractActivity.PROP_SUMMARY, "My meeting", null);
		flush(sync);
		assertEquals("read again after the 412", 2, conflicts[0]);
		assertEquals("Their meeting", serverEntry(other, entry).getTitle().getPlainText());
		poll(sync);
		// After the poll, the depository holds a new object for foo_1 that carries the server's
		// title. That object is the one removed next.
		Activity meeting2 = depository.getActivity("foo_1");
		assertEquals("Their meeting", meeting2.getSummary());

		// The removal reaches the server as a cancellation, so the entry stays there with status
		// CANCELED, and the next poll leaves no foo_1 in the depository.
		depository.removeBrokedActivity(meeting2, 4);
		flush(sync);
		assertEquals(BaseEventEntry.EventStatus.CANCELED, serverEntry(other, entry).getStatus());
		poll(sync);
		assertNull(depository.getActivity("foo_1"));
		assertEquals(Collections.emptyList(), exceptions);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void eventsChangedOnBothSidesAreSettledByTheNewerChange() throws Exception
	{
		String user = "conflict@demo.example";
		CalendarService other = otherClient(user);
		CalendarEventEntry early = post(other, user, "Early", "2027-02-01T09:00:00.000Z", "2027-02-01T10:00:00.000Z");
		CalendarEventEntry late = post(other, user, "Late", "2027-02-02T09:00:00.000Z", "2027-02-02T10:00:00.000Z");
		List exceptions = Collections.synchronizedList(new ArrayList());
		ActivityDataSynchronizer sync = synchronizer("conflict", user, user, "pw", exceptions);
		ActivityDepository depository = ActivityDepository.getInstance("conflict");
		poll(sync);

		// Offline: "Early" is changed here before the server's change, "Late" after it.
		sync.setPaused(true);
		depository.getActivity(id(early)).setProperty(AbstractActivity.PROP_SUMMARY, "Early here", null);
		// The 20 ms sleeps order the change times. For Early the local change comes first and the
		// server's second; for Late it is the other way round, so the newer-change rule has clear
		// winners.
		Thread.sleep(20);
		early = serverEntry(other, early);
		early.setTitle(new PlainTextConstruct("Early there"));
		early.update();
		late = serverEntry(other, late);
		late.setTitle(new PlainTextConstruct("Late there"));
		late.update();
		Thread.sleep(20);
		depository.getActivity(id(late)).setProperty(AbstractActivity.PROP_SUMMARY, "Late here", null);
		// Unpausing releases the queued writes, and the poll then meets the changes from both
		// sides.
		sync.setPaused(false);
		poll(sync);

		// For Early, the server's later title wins on both sides. For Late, the later local title
		// wins and is written to the server.
		assertEquals("Early there", serverEntry(other, early).getTitle().getPlainText());
		assertEquals("Early there", depository.getActivity(id(early)).getSummary());
		assertEquals("Late here", serverEntry(other, late).getTitle().getPlainText());
		assertEquals("Late here", depository.getActivity(id(late)).getSummary());
		assertEquals(Collections.emptyList(), exceptions);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void anEditMadeOfflineIsSavedWithTheSessionAndReachesTheServerAtTheNextStart() throws Exception
	{
		String user = "session@demo.example";
		CalendarService other = otherClient(user);
		CalendarEventEntry lunch = post(other, user, "Lunch", "2027-03-01T12:00:00.000Z", "2027-03-01T13:00:00.000Z");
		List exceptions = Collections.synchronizedList(new ArrayList());
		ActivityDataSynchronizer sync = synchronizer("session", user, user, "pw", exceptions);
		ActivityDepository depository = ActivityDepository.getInstance("session");
		poll(sync);
		depository.getActivity(id(lunch)).setPropertySilent(AbstractActivity.PROP_CALENDAR_ID, user, Boolean.FALSE);

		server.stop();   // offline: the new event waits, first in the paused queue, and is reported
		DefaultActivity party = new DefaultActivity(range(1800000000000L, 1800003600000L), "foo_2");
		party.setSummary("Party");
		CompositeRecurrence weekly = new CompositeRecurrence();   // a weekly series, kept with the session too
		weekly.setIncludeBaseDateRange(true);
		weekly.addIncludingRecurrence(new RecurrenceRule(Calendar.WEEK_OF_YEAR, 1));
		party.setRecurrence(weekly);
		depository.addBrokedActivity(party, null, 3);
		// Waits up to 100 × 50 ms, about five seconds, for the failed create to be reported.
		for (int i = 0; i < 100 && exceptions.isEmpty(); i++)
			Thread.sleep(50);
		// The failed connection arrives as a ConnectException and leaves the synchronizer paused,
		// with the create of foo_2 first in its queue.
		assertTrue(exceptions.get(0) instanceof ConnectException);
		assertTrue(sync.getPaused());
		assertEquals("foo_2", sync.getDataActionsInQueue()[0].getID());

		// Closed as MainWindowCloseListener does (still offline): shut down, then saved.
		sync.flushAndShutdown(1000);
		server = GCalServer.start(server.getPort(), ACCOUNTS);   // back, with the same accounts and no events
		CalendarData data = new CalendarData();
		data.setCalendarId(user);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List problems = new ArrayList();
		// Saves the stopped synchronizer and its CalendarData into memory and loads them straight
		// back. The problems list collects what either step reports and must stay empty.
		GoogleUtil.saveCalendars("session", new ArrayList(Arrays.asList(sync)), new ArrayList(Arrays.asList(data)), out, problems::add, true);
		ArrayList states = GoogleUtil.loadCalendars(new ByteArrayInputStream(out.toByteArray()), problems::add, true);
		assertEquals(Collections.emptyList(), problems);

		// The next start, as MainFrame restores it.
		SynchronizerState state = ((CalendarState) states.get(0)).getSynchronizerState();
		assertEquals(user, ((CalendarState) states.get(0)).getCalendarData().getCalendarId());
		// The saved activities go into a fresh depository, session2, so nothing is shared with the
		// stopped one.
		ActivityDepository.getInstance("session2").addBrokedActivities(Arrays.asList(state.getActivities()), GoogleUtil.class, 0);
		assertEquals("Lunch", ActivityDepository.getInstance("session2").getActivity(id(lunch)).getSummary());
		// The only pending action is the create of foo_2 that was queued while offline. The saved
		// marker and id-version map must equal those of the synchronizer that was saved.
		DataAction[] pending = state.getDataActions();
		assertEquals(1, pending.length);
		assertEquals("foo_2", ((CreateAction) pending[0]).getID());
		assertEquals(sync.getLastUpdatedMarker(), state.getLastUpdateMarker());
		assertEquals(((GoogleDataProvider) sync.getDataProvider()).getIdVersionMap(), state.getIdVersionMap());

		// The offline phase's exceptions are cleared, so the final empty check covers only the
		// restored run.
		exceptions.clear();
		ActivityDataSynchronizer restored = synchronizer("session2", user, user, "pw", exceptions);
		// The pending actions, the marker and the id-version map are put back before the flush, so
		// the flush sends the queued create.
		restored.addDataActions(Arrays.asList(pending));
		restored.setLastUpdatedMarker(state.getLastUpdateMarker());
		((GoogleDataProvider) restored.getDataProvider()).setIdVersionMap(state.getIdVersionMap());
		flush(restored);
		// The new server started with no events, so the feed holds only the event created from the
		// queue, Party, with its weekly rule. Lunch is not written again because no action for it
		// was pending.
		List entries = otherClient(user).getFeed(feed(user), CalendarEventFeed.class).getEntries();
		assertEquals(1, entries.size());
		assertEquals("Party", ((CalendarEventEntry) entries.get(0)).getTitle().getPlainText());
		assertTrue(((CalendarEventEntry) entries.get(0)).getRecurrence().getValue().contains("RRULE:FREQ=WEEKLY"));
		assertEquals(Collections.emptyList(), exceptions);
		restored.flushAndShutdown(1000);
	}

	@Test
	public void anExceptionOfASeriesMadeHereIsRead() throws Exception
	{
		String user = "exception@demo.example";
		CalendarService other = otherClient(user);
		CalendarEventEntry series = new CalendarEventEntry();
		series.setTitle(new PlainTextConstruct("Daily"));
		Recurrence rule = new Recurrence();
		rule.setValue("DTSTART:20270301T090000Z\r\nDTEND:20270301T100000Z\r\nRRULE:FREQ=DAILY;COUNT=3\r\n");
		series.setRecurrence(rule);
		ExtendedProperty localId = new ExtendedProperty();   // its id here, as a series created here has
		localId.setName("id_gcal");
		localId.setValue("foo_series");
		series.addExtendedProperty(localId);
		series = other.insert(feed(user), series);
		// The moved instance names the series by its short id and by the original start of the
		// series' second occurrence. It gets its own one-hour time later that same day.
		OriginalEvent original = new OriginalEvent();
		original.setOriginalId(id(series));
		When originalStart = new When();
		originalStart.setStartTime(DateTime.parseDateTime("2027-03-02T09:00:00.000Z"));
		original.setOriginalStartTime(originalStart);
		CalendarEventEntry moved = new CalendarEventEntry();
		moved.setTitle(new PlainTextConstruct("Moved"));
		moved.setOriginalEvent(original);
		When when = new When();
		when.setStartTime(DateTime.parseDateTime("2027-03-02T15:00:00.000Z"));
		when.setEndTime(DateTime.parseDateTime("2027-03-02T16:00:00.000Z"));
		moved.addTime(when);
		moved = other.insert(feed(user), moved);

		List exceptions = Collections.synchronizedList(new ArrayList());
		// A read-only synchronizer, because the test only checks what a poll brings in.
		ActivityDataSynchronizer sync = synchronizer("exception", user, null, null, exceptions);
		poll(sync);
		assertEquals("Moved", ActivityDepository.getInstance("exception").getActivity(id(moved)).getSummary());
		// The series is found under its id_gcal value, foo_series, not under the server's id. Its
		// recurrence must exclude the one moved occurrence.
		CompositeRecurrence daily = (CompositeRecurrence) ActivityDepository.getInstance("exception").getActivity("foo_series").getProperty(AbstractActivity.PROP_RECURRENCE);
		assertEquals("its original time is left out", 1, daily.getExcludingRanges().size());
		assertEquals(Collections.emptyList(), exceptions);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void aWrongPasswordIsReportedAndTheProgramGoesOn() throws Exception
	{
		List exceptions = Collections.synchronizedList(new ArrayList());
		final LoginEvent[] login = {null};
		GoogleDataProvider provider = new GoogleDataProvider();
		// Built by hand rather than through synchronizer(), so that the test can catch the
		// LoginEvent passed to the login listener.
		ActivityDataSynchronizer sync = new ActivityDataSynchronizer(provider, "wrong");
		sync.addExceptionListener(e -> exceptions.add(e.getException()));
		provider.login("read@demo.example", "read@demo.example", "wrong", sync, e -> login[0] = e);
		// Waits up to about five seconds for the rejected login to reach the exception listener.
		for (int i = 0; i < 100 && exceptions.isEmpty(); i++)
			Thread.sleep(50);
		// The provider reports FAILED for login 0, the listener gets an AuthenticationException,
		// and the synchronizer reports exactly one exception of the same type.
		assertEquals(GoogleDataProvider.LOGIN.FAILED, provider.getLoginState(0));
		assertTrue(login[0].getLoginError() instanceof AuthenticationException);
		assertEquals(1, exceptions.size());
		assertTrue(exceptions.get(0) instanceof AuthenticationException);
		sync.flushAndShutdown(100);
	}
}
