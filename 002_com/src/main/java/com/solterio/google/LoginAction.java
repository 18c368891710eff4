/*
 * Performs the login that GoogleDataProvider.login queued, once the synchronizer runs it. It
 * builds a calendar service, sets the credentials unless the feed is public, and stores the
 * service and the resulting state on the provider. The listener then gets a LoginEvent whose error
 * is null on success, and a failed authentication is rethrown.
 */
package com.solterio.google;

import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.util.AuthenticationException;
import com.solterio.dbconnect.DataProvider;
import com.solterio.dbconnect.actions.DataAction;

class LoginAction extends DataAction {
	final String username;
	final String password;
	final LoginListener loginListener;
	final GoogleDataProvider provider;

	LoginAction(GoogleDataProvider provider, int id, Object activityId, Number versionAfterUpdate, String username, String password, LoginListener loginListener) {
		super(id, activityId, versionAfterUpdate);

		this.provider = provider;
		this.username = username;
		this.password = password;
		this.loginListener = loginListener;
	}

	public void doAction(DataProvider dataProvider) {
		AuthenticationException error = null;

		try {
			CalendarService service = GoogleUtil.newCalendarService("MiGInfoCom-GCalConnect-1.0");

			if (!provider.publicFeed)
				service.setUserCredentials(username, password);

			// Enable runtime gcal extensions.
			CalendarEventFeed calendarFeed = new CalendarEventFeed();
			// Declaring the calendar feed's extensions on the service profile lets later responses
			// carry calendar-specific elements.
			calendarFeed.declareExtensions(service.getExtensionProfile());

			provider.calendarService = service;
			provider.loginState = GoogleDataProvider.LOGIN.OK;
		} catch (AuthenticationException e) {
			provider.loginState = GoogleDataProvider.LOGIN.FAILED;
			error = e;
		}

		if (provider.loginState != null)
			loginListener.loginEvent(new LoginEvent(error));

		if (error != null)
			throw sneakyThrow(error);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast is unchecked, so the original exception is thrown unchanged; the
		// RuntimeException return type only lets the caller write throw.
		throw (T)t;
	}
}
