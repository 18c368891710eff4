/*
 * Checks GSchedule end to end against a local GCalServer: events are put into two calendars with a
 * CalendarService, the schedule gets its settings and is signed in through its dialog, and one day
 * is expected to hold a single appointment.
 */
package fr.telrenex.spiraclock;

import static org.junit.Assert.assertEquals;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.OutOfLineContent;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.extensions.When;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.gcal.GCalServer;
import zalmebex.GSchedule;

/** GSchedule against the Google Calendar stand-in, signed in through its own dialog. */
public class GScheduleTest {

	GCalServer server;
	CalendarService google;
	/**
	 * Local midnight of the day the test object is built; event times and the expected start are
	 * counted in hours from it.
	 */
	long today = todayMillis();

	@After
	public void stop() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		server.stop();
	}

	@Test(timeout = 60000)
	public void theDayShowsTheVisibleCalendarsEventsThatPassTheFilters() throws Exception {
		server = GCalServer.start(0, "alice@gmail.com=secret");
		// The server was started with port 0 and is asked for its real port, used for the
		// gdata.server property and the client alike.
		String base = "http://127.0.0.1:" + server.getPort();
		System.setProperty("gdata.server", base);
		google = new CalendarService("test", "http", "127.0.0.1:" + server.getPort());
		google.setUserCredentials("alice@gmail.com", "secret");
		URL work = new URL(base + "/calendar/feeds/alice%40gmail.com/private/full");
		// Home is a second calendar made through the owncalendars feed; its events go to the URI
		// in its content.
		CalendarEntry home = new CalendarEntry();
		home.setTitle(new PlainTextConstruct("Home"));
		home = google.insert(new URL(base + "/calendar/feeds/default/owncalendars/full"), home);
		addEvent(work, "Meeting", "room 2", 10, 11);
		addEvent(work, "Conference", "all day", 8, 18);
		addEvent(work, "Doctor", "private", 14, 15);
		// 24 + 10 puts Call at 10:00 of the next day, outside the day read below.
		addEvent(work, "Call", "tomorrow", 24 + 10, 24 + 11);
		addEvent(new URL(((OutOfLineContent)home.getContent()).getUri()), "Shopping", "list", 17, 18);

		GSchedule schedule = new GSchedule();
		Hashtable props = new Hashtable();
		// Only Meeting is expected back: Conference lasts 10 hours against a MAX_EVENT_LENGTH of
		// 3, Doctor's body holds the IGNORE_KEYWORD text, Call is on the next day, and Shopping is
		// in Home, whose SHOW_CALENDAR entry is false.
		props.put("UN", "alice");
		props.put("MAX_EVENT_LENGTH", Integer.valueOf(3));
		props.put("IGNORE_KEYWORD", "private");
		props.put("SHOW_CALENDAR_alice@gmail.com", Boolean.TRUE);
		props.put("SHOW_CALENDAR_Home", Boolean.FALSE);
		schedule.setProperties(props);
		// window throws AssertionError unless a showing JDialog with this title exists once
		// setProperties has returned.
		final Container signIn = window("ZalmeBex");
		((JPasswordField)find(signIn, JPasswordField.class, null)).setText("secret");
		// invokeAndWait runs the click on the event dispatch thread and returns only once it has
		// been handled.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((AbstractButton)find(signIn, AbstractButton.class, "OK")).doClick();
			}
		});

		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(today);
		Appointment[] apps = schedule.getDayAppointments(new ATime(day.get(Calendar.YEAR), day.get(Calendar.DAY_OF_YEAR), 0, 0, 0));
		assertEquals(1, apps.length);
		assertEquals("Meeting room 2 alice@gmail.com", apps[0].subject + " " + apps[0].body + " " + apps[0].properties.category);
		assertEquals(today + 10*Spiral.HOUR, Spiral.millis(apps[0].start));
	}

	void addEvent(URL calendar, String title, String body, int fromHour, int toHour) throws Exception {
		CalendarEventEntry e = new CalendarEventEntry();
		e.setTitle(new PlainTextConstruct(title));
		e.setContent(new PlainTextConstruct(body));
		When when = new When();
		when.setStartTime(new DateTime(today + fromHour*Spiral.HOUR, 0));
		when.setEndTime(new DateTime(today + toHour*Spiral.HOUR, 0));
		e.addTime(when);
		google.insert(calendar, e);
	}

	static long todayMillis() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static Container window(String title) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog)w).getTitle())) {
				return w;
			}
		}
		throw new AssertionError("no window " + title);
	}

	static Component find(Container c, Class type, String text) {
		for (Component k : c.getComponents()) {
			// A non-null text casts the match to AbstractButton, so text is only for button types;
			// the search is depth first and gives null when nothing matches.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton)k).getText()))) {
				return k;
			}
			Component found = k instanceof Container ? find((Container)k, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
