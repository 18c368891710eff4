/*
 * Signs in to the Calendar data API and keeps the service, the base server address and a list of
 * the account's own calendars. The constructor takes the base from gdata.server or the default
 * https address, authenticates, and wraps each entry of the owncalendars feed in a GoogleCalendar.
 * createNewCalendar and deleteCalendar insert into or delete from that same feed and keep the
 * local list in step. Every failure is rethrown as GoogleException carrying the cause's message.
 */
package tud.se.todolist.google;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarFeed;

/**
 * A signed-in Google account and the calendars it owns. The system property gdata.server
 * (e.g. http://127.0.0.1:PORT) replaces Google's own address.
 */
public class GoogleAccount {
	private CalendarService service;
	private String server;
	private List<IGoogleCalendar> calendars = new ArrayList<IGoogleCalendar>();

	/**
	 * Signs in and reads the account's calendars.
	 */
	public GoogleAccount(String user, String password) throws GoogleException {
		server = System.getProperty("gdata.server");
		try {
			if (server == null) {
				server = "https://www.google.com";
				service = new CalendarService("tud.se.todolist");
			} else {
				URL url = new URL(server);
				// The service is given only the protocol and host:port of the property, while the
				// feed URLs are still built from the full server string.
				service = new CalendarService("tud.se.todolist", url.getProtocol(), url.getAuthority());
			}
			service.setUserCredentials(user, password);
			CalendarFeed feed = service.getFeed(ownCalendars(), CalendarFeed.class);
			for (CalendarEntry entry : feed.getEntries()) {
				calendars.add(new GoogleCalendar(service, server, entry));
			}
		} catch (Exception e) {
			throw new GoogleException("Google account " + user + ": " + e.getMessage());
		}
	}

	private URL ownCalendars() throws Exception {
		// Both reading and changing the calendar list go through this one feed below the chosen
		// server.
		return new URL(server + "/calendar/feeds/default/owncalendars/full");
	}

	public List<IGoogleCalendar> getAllCalendars() {
		return calendars;
	}

	public IGoogleCalendar createNewCalendar(String title) throws GoogleException {
		CalendarEntry entry = new CalendarEntry();
		entry.setTitle(new PlainTextConstruct(title));
		try {
			IGoogleCalendar calendar = new GoogleCalendar(service, server, service.insert(ownCalendars(), entry));
			calendars.add(calendar);
			return calendar;
		} catch (Exception e) {
			throw new GoogleException("Calendar " + title + " cannot be created: " + e.getMessage());
		}
	}

	public void deleteCalendar(IGoogleCalendar calendar) throws GoogleException {
		try {
			// The calendar id is a decoded path segment, so it is URL-encoded again before being
			// appended; the local list changes only after the delete call returns.
			service.delete(new URL(ownCalendars() + "/" + GoogleCalendar.encode(calendar.getId())));
			calendars.remove(calendar);
		} catch (Exception e) {
			throw new GoogleException("Calendar " + calendar.getTitle() + " cannot be deleted: " + e.getMessage());
		}
	}
}
