/*
 * Drives a real MainFrame against a GCalServer whose single account has a Meeting from 10:00 to
 * 11:00 today, posted before the window opens. All tests share static state: the frame, the
 * CalendarData, and the synchronizer made by MainFrame.createSynchronizer. Swing work goes through
 * onEdt or invokeAndWait, and flush waits for the current synchronizer. A second client posts,
 * edits and cancels events directly. onServer finds an entry by title, including cancelled ones,
 * and view waits for a laid-out event by summary. The final test stops the server, saves the
 * session to a temporary file and restores it through a second MainFrame, replacing server and
 * sync.
 */
package com.solterio.googledemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.extensions.BaseEventEntry;
import com.google.gdata.data.extensions.When;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.google.GoogleUtil;
import com.solterio.google.offline.CalendarData;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.dates.DateRange;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.gcal.GCalServer;

/**
 * The Google demo's window against the Google Calendar stand-in, driven through the frame's own
 * classes: its calendars, its listeners and its restore at start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)   // the session test, last, stops the calendar
public class MainFrameTest
{
	private static final String USER = "frame@demo.example";
	private static GCalServer server;
	private static MainFrame frame;
	private static CalendarData data;
	/**
	 * The session test replaces this with the restored synchronizer, so flush() waits on whichever
	 * synchronizer is current.
	 */
	private static ActivityDataSynchronizer sync;

	@BeforeClass
	public static void startWithACalendar() throws Exception
	{
		// Port 0 at first; the session test later restarts the server on the port this one got.
		server = GCalServer.start(0, USER + "=pw");
		System.setProperty("gdata.server", "http://127.0.0.1:" + server.getPort());
		// Posted before the frame and the calendar exist, so the first flush after the calendar is
		// added reads it in.
		post("Meeting", today(10), today(11));
		frame = onEdt(MainFrame::new);
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		data = new CalendarData();
		data.setName("Frame");
		data.setCalendarId(USER);
		data.setUser(USER);
		data.setPassword("pw");
		data.setColor(new Color(0x66cc00));
		// The write flag and the credentials are set, so the window's later creates, moves and
		// deletes are expected to reach the server.
		data.setWrite(true);
		// As "+ Add Calendar" does with the dialog's answer.
		sync = onEdt(() -> MainFrame.createSynchronizer(data));
		flush();
	}

	@AfterClass
	public static void closeFrame() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		server.stop();
	}

	private static <T> T onEdt(Callable<T> c) throws Exception
	{
		Object[] result = {null};
		// invokeAndWait takes a Runnable, so the result comes out through a one-element array and
		// checked exceptions are wrapped. The cast back to T is unchecked.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return (T) result[0];
	}

	private static long today(int hour)
	{
		// Today in the default zone at the given hour, with minutes, seconds and millis cleared;
		// today(0) is local midnight.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static CalendarService otherClient() throws Exception
	{
		CalendarService service = new CalendarService("test", "http", "127.0.0.1:" + server.getPort());
		service.setUserCredentials(USER, "pw");
		return service;
	}

	private static URL feed() throws Exception
	{
		return new URL("http://127.0.0.1:" + server.getPort() + "/calendar/feeds/" + USER + "/private/full");
	}

	private static CalendarEventEntry post(String title, long start, long end) throws Exception
	{
		CalendarEventEntry entry = new CalendarEventEntry();
		entry.setTitle(new PlainTextConstruct(title));
		When when = new When();
		when.setStartTime(new DateTime(start));
		when.setEndTime(new DateTime(end));
		entry.addTime(when);
		return otherClient().insert(feed(), entry);
	}

	/** The server's event of the title, cancelled ones too. */
	private static CalendarEventEntry onServer(String title) throws Exception
	{
		// The updated-min parameter at the epoch is what brings cancelled entries into the feed.
		// The loop returns the first entry whose title matches, or null if none does.
		List entries = otherClient().getFeed(new URL(feed() + "?updated-min=1970-01-01T00:00:00.000"), CalendarEventFeed.class).getEntries();
		for (int i = 0; i < entries.size(); i++) {
			CalendarEventEntry e = (CalendarEventEntry) entries.get(i);
			if (e.getTitle().getPlainText().equals(title))
				return e;
		}
		return null;
	}

	private static void flush()
	{
		assertTrue(sync.flush(5000));
		assertTrue(sync.waitForIdle(5000));
	}

	/** The view of the frame's main area that shows the calendar's event of the summary, or null. */
	private static ActivityView shown(String summary)
	{
		// Must run on the event dispatch thread. The calendar-id check ignores events of other
		// calendars that have the same summary.
		List views = frame.mainDateArea.getDateArea().getActivityViews();
		for (int j = 0; j < views.size(); j++) {
			Activity act = ((ActivityView) views.get(j)).getModel();
			if (summary.equals(act.getSummary()) && USER.equals(act.getProperty(AbstractActivity.PROP_CALENDAR_ID)))
				return (ActivityView) views.get(j);
		}
		return null;
	}

	/** The view of the event of the summary, once the main area has laid it out. */
	private static ActivityView view(String summary) throws Exception
	{
		// Polls on the event dispatch thread up to 50 times, 100 ms apart (about five seconds),
		// and returns null if the view never appears.
		for (int i = 0; i < 50; i++) {
			ActivityView v = onEdt(() -> shown(summary));
			if (v != null)
				return v;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void addedCalendarShowsItsEventsInItsColourUntickingHidesThemAndAPollBringsServerChanges() throws Exception
	{
		ActivityView meeting = view("Meeting");
		assertNotNull(meeting);
		// The event read from the writable calendar has the paint context "updatable", its text
		// colour comes from the calendar's colour, and its label pattern shows the start time and
		// the summary.
		assertEquals("updatable", meeting.getModel().getPaintContext());
		assertEquals(data.getColor(), new ActivityTextColorOverride(frame).getOverride(meeting, null));
		assertEquals("$startTime$ $summary$", new ActivityLabelTextOverride(frame).getOverride(meeting, null));
		// The title's start time, of a range read without time zone or locale.
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(today(10))), meeting.getInteractor().getProperty(PropertyKey.getKey("startTime")));

		// Unticked in the tree (the tree sets the check property, then fires "checkClicked").
		CategoryDepository.getCategory(USER).setProperty(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.FALSE, Boolean.FALSE);
		// A synthetic release of button 1, wrapped in a fire-event command named checkClicked,
		// which is the event CheckClickListener handles.
		MouseEvent click = new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
		InteractionEvent checkClicked = new InteractionEvent(frame, new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_EVENT, null, "checkClicked", null), null, click);
		SwingUtilities.invokeAndWait(() -> new CheckClickListener(frame).interactionOccured(checkClicked));
		// With the category unchecked, the listener removes this calendar's events from the area;
		// checking it again brings them back.
		assertNull(onEdt(() -> shown("Meeting")));
		CategoryDepository.getCategory(USER).setProperty(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.TRUE, Boolean.FALSE);
		SwingUtilities.invokeAndWait(() -> new CheckClickListener(frame).interactionOccured(checkClicked));
		assertNotNull(onEdt(() -> shown("Meeting")));

		// Another client adds, changes and cancels events; the next poll brings all three.
		CalendarEventEntry lunch = post("Lunch", today(12), today(13));
		CalendarEventEntry review = post("Review", today(14), today(15));
		lunch.setTitle(new PlainTextConstruct("Long lunch"));
		lunch.update();
		// The preloaded Meeting is found on the server by title and cancelled there.
		CalendarEventEntry gone = onServer("Meeting");
		gone.setStatus(BaseEventEntry.EventStatus.CANCELED);
		gone.update();
		sync.schedulePoll();
		flush();
		assertNotNull(view("Long lunch"));
		assertNotNull(view("Review"));
		// The cancelled Meeting is gone from the default depository, looked up by the id of the
		// earlier view's model.
		assertNull(ActivityDepository.getInstance().getActivity(meeting.getModel().getID()));
		review.delete();
	}

	@Test
	public void anEventCreatedInTheWindowIsLoggedByTheProviderAndTheSynchronizer() throws Exception
	{
		List<String> logged = new ArrayList<String>();
		// Records each message as "logger name: message" from the two demo loggers.
		Handler handler = new Handler() {
			public void publish(LogRecord r) { logged.add(r.getLoggerName() + ": " + r.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		Logger.getLogger("Provider Logger").addHandler(handler);
		Logger.getLogger("Synchronizer Logger").addHandler(handler);
		DefaultActivity call = new DefaultActivity(new DateRange(today(13), today(14)).getImmutable(), "foo_call");
		call.setSummary("Call");
		// Ties the activity to this calendar, so its create goes through this calendar's
		// synchronizer, as the log lines then show.
		MainFrame.applyCalendarSettings(call, data);
		ActivityDepository.getInstance().addBrokedActivity(call, Integer.valueOf(3));
		flush();
		// The handlers are removed before the assertions, so a failure leaves no handler attached
		// for later tests.
		Logger.getLogger("Provider Logger").removeHandler(handler);
		Logger.getLogger("Synchronizer Logger").removeHandler(handler);
		assertTrue(logged.toString(), logged.contains("Provider Logger: Creating ID: foo_call"));
		// The flushing line carries the 5000 ms limit that flush() passes.
		assertTrue(logged.toString(), logged.contains("Synchronizer Logger: Starting Flushing. Waiting max: 5000"));
	}

	@Test
	public void eventsCreatedMovedAndDeletedInTheWindowReachTheServer() throws Exception
	{
		// Created as DateSelectionListener does with NewEventDialog's answer: whole days of the selection.
		DateRange selected = new DateRange(today(0), today(0) + 2 * 86400000L - 1, false, null, null);
		// The range covers two whole days, from midnight to the last millisecond of the next day,
		// and is marked as having no time.
		selected.setHasTime(false);
		DefaultActivity party = new DefaultActivity(selected.getImmutable(), "foo_party");
		party.setSummary("Party");
		MainFrame.applyCalendarSettings(party, data);
		ActivityDepository.getInstance().addBrokedActivity(party, Integer.valueOf(3));
		flush();
		CalendarEventEntry created = onServer("Party");
		assertNotNull(created);
		// The server's start equals the selection's local midnight in millis.
		assertEquals(selected.getStartMillis(), created.getTimes().get(0).getStartTime().getValue());

		// Dragged a day on: ActivityDragListener keeps the length and the time of day.
		DefaultDateArea area = frame.mainDateArea.getDateArea();
		long from = party.getBaseDateRange().getStartMillis();
		// Takes the grid bounds of the next day; the mouse release lands 3 pixels inside them.
		Rectangle to = onEdt(() -> area.getDateGrid().getBoundsForDateRange(new DateRange(from + 86400000L, from + 2 * 86400000L - 1), 0)[0]);
		DateRange moved = new DateRange(party.getBaseDateRange());
		// The proposed move is one day later plus five hours, with the same length. The listener
		// must snap the start back to the same time of day, from + 86400000.
		moved.setStartMillis(from + 86400000L + 5 * 3600000L);
		moved.setEndMillis(moved.getStartMillis() + party.getBaseDateRange().getMillisSpanned(false, false), false);
		new ActivityDragListener(frame).activityMoved(new ActivityMoveEvent(area, party, moved, new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, to.x + 3, to.y + 3, 1, false)));
		assertEquals(from + 86400000L, moved.getStartMillis());
		party.setBaseDateRange(moved.getImmutable());
		flush();
		assertEquals(from + 86400000L, onServer("Party").getTimes().get(0).getStartTime().getValue());

		// A resize is rounded out to whole days; a move of two hours or less is undone.
		DateRange resized = new DateRange(from + 3600000L, from + 86400000L + 7200000L, false, null, null);
		new ActivityDragListener(frame).activityMoved(new ActivityMoveEvent(area, party, resized, new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false)));
		assertEquals(from, resized.getStartMillis());
		assertEquals(from + 2 * 86400000L - 1, resized.getEndMillis());
		DateRange nudged = new DateRange(party.getBaseDateRange());
		// A one-hour shift falls within the two-hour limit, so the listener puts the start back
		// where it was.
		nudged.setStartMillis(nudged.getStartMillis() + 3600000L);
		nudged.setEndMillis(nudged.getStartMillis() + party.getBaseDateRange().getMillisSpanned(false, false), false);
		new ActivityDragListener(frame).activityMoved(new ActivityMoveEvent(area, party, nudged, new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false)));
		assertEquals(party.getBaseDateRange().getStartMillis(), nudged.getStartMillis());

		// "Delete Event" (DeleteEventListener after its question): cancelled on the server.
		ActivityDepository.getInstance().removeBrokedActivity(party, 4);
		flush();
		assertEquals(BaseEventEntry.EventStatus.CANCELED, onServer("Party").getStatus());
		// So is an event made elsewhere (its id is Google's own).
		post("Elsewhere", today(16), today(17));
		sync.schedulePoll();
		flush();
		ActivityDepository.getInstance().removeBrokedActivity(view("Elsewhere").getModel(), 4);
		flush();
		assertEquals(BaseEventEntry.EventStatus.CANCELED, onServer("Elsewhere").getStatus());
	}

	@Test
	public void sessionSavedOfflineComesBackAtTheNextStartAndItsEditsReachTheServer() throws Exception
	{
		// The port is kept so the server can come back where the saved session expects it.
		int port = server.getPort();
		server.stop();
		// Its range has a time zone and a locale, as the ranges of the area's selection have.
		DateRange selected = new DateRange(today(8), today(9) - 1, false, TimeZone.getDefault(), Locale.getDefault());
		DefaultActivity trip = new DefaultActivity(selected.getImmutable(), "foo_trip");
		trip.setSummary("Trip");
		MainFrame.applyCalendarSettings(trip, data);
		ActivityDepository.getInstance().addBrokedActivity(trip, Integer.valueOf(3));
		// Waits up to five seconds for the failed create to pause the synchronizer.
		for (int i = 0; i < 100 && !sync.getPaused(); i++)
			Thread.sleep(50);
		assertTrue(sync.getPaused());

		// Closed as MainWindowCloseListener does: flushed (still offline) and saved.
		File file = File.createTempFile("GoogleCalendars", ".xml");
		// At start the demo reads state_filename from this preferences node. The old value is kept
		// and put back in the finally block.
		Preferences prefs = Preferences.userRoot().node("GoogleCalendarConnectDemo");
		String oldName = prefs.get("state_filename", null);
		try {
			sync.flushAndShutdown(1000);
			GoogleUtil.saveCalendars(null, MainFrame.synchronizers, MainFrame.calendarDataList, new FileOutputStream(file), null, true);
			// Removing the calendar from the frame also takes its events out of the depository, as
			// the null lookup confirms.
			SwingUtilities.invokeAndWait(() -> frame.removeCalendar(data));
			assertNull(ActivityDepository.getInstance().getActivity("foo_trip"));

			server = GCalServer.start(port, USER + "=pw");
			prefs.put("state_filename", file.getPath());
			// A second MainFrame, built while state_filename points at the file, restores the
			// saved calendar. Its restored events and synchronizer remain after it is disposed.
			MainFrame next = onEdt(MainFrame::new);
			SwingUtilities.invokeAndWait(() -> next.dispose());
			assertEquals("Trip", ActivityDepository.getInstance().getActivity("foo_trip").getSummary());
			// The restored synchronizer is the last one in MainFrame.synchronizers. From here
			// flush() waits on it, and its queued create reaches the restarted server.
			sync = (ActivityDataSynchronizer) MainFrame.synchronizers.get(MainFrame.synchronizers.size() - 1);
			flush();
			assertNotNull(onServer("Trip"));
		} finally {
			// Puts the user's preference back as it was, or removes it if there was none.
			if (oldName != null)
				prefs.put("state_filename", oldName);
			else
				prefs.remove("state_filename");
			file.delete();
		}
	}
}
