/*
 * Reads and writes calendar events through a Google Calendar feed, turning each event into a
 * property map and back through the mappings in ConvertPrefs. login builds the feed URL and queues
 * a LoginAction on the synchronizer, and that action sets calendarService and loginState. Every
 * read or write first checks that loginState is OK. Writes find the stored event by Google ID or
 * by the local id property, check versions, then update it, create it or mark it cancelled.
 * idVersionMap holds the server's last updated time for each local id, so read can skip events
 * already seen at that version, and writes keep it current.
 */
package com.solterio.google;

import com.google.gdata.client.Query;
import com.google.gdata.client.calendar.CalendarQuery;
import com.google.gdata.client.calendar.CalendarService;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.CalendarEventFeed;
import com.google.gdata.data.extensions.BaseEventEntry;
import com.google.gdata.util.NotModifiedException;
import com.google.gdata.util.ResourceNotFoundException;
import com.google.gdata.util.ServiceException;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.dbconnect.ConcurrentUpdateEvent;
import com.solterio.dbconnect.DataProvider;
import com.solterio.dbconnect.PropertyMappingList;
import com.solterio.dbconnect.RecordSet;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.util.MigUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class GoogleDataProvider extends DataProvider {
	public enum LOGIN {
		NOT_STARTED,
		IN_PROGRESS,
		OK,
		FAILED
	}

	private Logger logger = null;
	private final ConvertPrefs prefs;

	/**
	 * Both are set by the queued LoginAction, not here; calendarService stays null until a login
	 * succeeds.
	 */
	CalendarService calendarService;
	LOGIN loginState = LOGIN.NOT_STARTED;

	private URL feedUrl = null;
	private String feedUrlText = null;
	/**
	 * True when login got no user name or no password; the public feed is then read, and create,
	 * update and delete calls are refused.
	 */
	boolean publicFeed = false;

	/**
	 * Filled by create, by successful updates and by read; checkVersion removes an id whose
	 * expected version differs from the server's, so the next read returns that event again.
	 */
	private final HashMap idVersionMap = new HashMap(); // Map<String id, Long version>.

	public GoogleDataProvider() {
		this(new ConvertPrefs());
	}

	public GoogleDataProvider(ConvertPrefs prefs) {
		this.prefs = prefs;
	}

	public synchronized void login(String proxyString, ActivityDataSynchronizer adsync, LoginListener loginListener) {
		login(proxyString, null, null, adsync, loginListener);
	}

	// The login itself is performed later by a data action queued on the synchronizer.
	public synchronized void login(String proxyString, String userName, String pw, ActivityDataSynchronizer adsync, LoginListener loginListener) {
		// calendarService is only set once a queued login succeeds, so only a login after a
		// successful one is refused here.
		if (calendarService != null)
			throw new IllegalStateException("Cannot login twice.");

		// This runs before the URL is built, so the key is set even when the login arguments are
		// rejected.
		adsync.setGeneratedIdKey(prefs.getGoogleIdMapping().getPropertyKey());

		publicFeed = pw == null || userName == null;
		loginState = LOGIN.IN_PROGRESS;

		try {
			// With proxyString "abc" and no password this gives GoogleUtil.server() followed by
			// "/calendar/feeds/abc/public/full"; with credentials, "private" replaces "public".
			feedUrlText = GoogleUtil.server()+"/calendar/feeds/"+proxyString+"/"+(publicFeed ? "public" : "private")+"/full";
			feedUrl = new URL(feedUrlText);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Illegal login arguments!");
		}

		// Until the queued action runs, loginState stays IN_PROGRESS and the data methods throw;
		// getLoginState can wait for it.
		adsync.addDataAction(new LoginAction(this, -1, "login", null, userName, pw, loginListener));
	}

	public synchronized boolean isPublic() {
		return publicFeed;
	}

	public synchronized LOGIN getLoginState(long timeOut) {
		// Polls in 50 ms steps: a timeOut of 120 sleeps 50, 50 and then 20 ms before returning. A
		// timeOut of 0 or less returns at once, and an interrupt ends the wait early.
		while (timeOut > 0 && loginState == LOGIN.IN_PROGRESS) {
			try {
				Thread.sleep(Math.min(50, timeOut));
				timeOut -= 50L;
			} catch (InterruptedException ignore) {
				break;
			}
		}

		return loginState;
	}

	/**
	 * Keys are looked up as strings, so any id object is matched by its toString value; null means
	 * no version is recorded for it.
	 */
	public Number getReadTargetVersion(Object id) {
		return (Number)idVersionMap.get(id.toString());
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void flush() {
	}

	public void dispose() {
	}

	public PropertyMappingList getPropertyMappings() {
		return prefs.getMappingList();
	}

	private String getIdFromMap(Map dataMap) {
		String id = (String)dataMap.get(prefs.getMappingList().getIDMapping().getName());

		if (id == null) {
			String errText = "ID in dataMap is null!";
			if (logger != null)
				logger.warning(errText);

			throw new IllegalStateException(errText);
		}

		return id;
	}

	private String getGoogleIdFromMap(Map dataMap) {
		return (String)dataMap.get(prefs.getGoogleIdMapping().getName());
	}

	/**
	 * Unlike update, an event that is not found is created here.
	 */
	public synchronized void synchronize(Map dataMap, Number expectedVersion) throws ServiceException, IOException {
		writeEntry(dataMap, true, expectedVersion);
	}

	/**
	 * An event that is not found is left alone, and the call still returns true.
	 */
	public synchronized boolean update(Map dataMap, Number expectedVersion) throws ServiceException, IOException {
		checkLoggedIn();
		checkNotPublic();

		return writeEntry(dataMap, false, expectedVersion);
	}

	/**
	 * Returns a copy, so a caller can keep it without seeing later changes.
	 */
	public synchronized Map getIdVersionMap() {
		return new HashMap(idVersionMap);
	}

	/**
	 * Replaces every entry, for example with a map saved earlier from getIdVersionMap.
	 */
	public synchronized void setIdVersionMap(Map newIdVersionMap) {
		idVersionMap.clear();
		idVersionMap.putAll(newIdVersionMap);
	}

	/**
	 * Shared by synchronize, update and delete. It finds the stored event, lets checkVersion
	 * decide whether to go on, copies dataMap into the event and sends the update, then records
	 * the new server time in idVersionMap. Returns true on every path that does not throw,
	 * including an aborted concurrent update and a vanished event.
	 */
	private boolean writeEntry(Map dataMap, boolean syncingWrite, Number expectedVersion) throws ServiceException, IOException {
		checkLoggedIn();

		// Only reports a version property in dataMap through the logger and MigUtil.TRACE; the
		// write goes on.
		checkNoVersionProperty(dataMap);

		String id = getIdFromMap(dataMap);
		String googleId = getGoogleIdFromMap(dataMap);

		if (logger != null)
			logger.fine((syncingWrite ? "Synchronizing ID: " : "Updating ID: ")+(id.equals(googleId) ? id : (id+"/"+googleId)));

		CalendarEventEntry entry = findEntry(id, googleId);

		if (logger != null)
			logger.fine(entry == null ? "No old entry." : ("Found old Entry: "+entry.getId()));

		DateTime updatedDateTime = null;

		// dataMap's last-modified value is the local edit time passed to checkVersion and on to
		// the concurrent-update listener.
		PropertyMapping updatedMapping = getPropertyMappings().getMappingOfType(PropertyMapping.MTYPE_LAST_MODIFIED);	// The "updated" mapping type.
		if (updatedMapping != null) {
			updatedDateTime = (DateTime)dataMap.get(updatedMapping.getName());
		}

		if (entry != null) {
			// Both versions come from the stored event: oldServerVersion from its updated time,
			// oldMappedVersion from the last-modified mapping's value in its converted map.
			HashMap oldDataMap = prefs.entryToMap(entry);

			Long oldServerVersion = GoogleUtil.toMillis(entry.getUpdated(), null);		// From the entry, converted to millis.
			Number oldMappedVersion = (Number)oldDataMap.get(updatedMapping.getName());	// From the storage property mapper output.

			// On abort nothing is sent, but checkVersion may already have dropped the id from
			// idVersionMap.
			if (!checkVersion(id, oldServerVersion, oldMappedVersion, updatedDateTime.getValue(), expectedVersion)) {
				return true;
			} else {
				prefs.applyMapToEntry(entry, dataMap);
			}

			try {
				// With no expected version the ETag is cleared, so the update carries no version
				// for the server to match.
				if (expectedVersion == null)
					entry.setEtag(null);

				entry = entry.update();
			} catch (ServiceException e) {
				int errCode = e.getHttpErrorCodeOverride();

				if (errCode == 404) {			// Event was there, now it's not. Results in no action, except the idVersionMap won't be updated.
					if (logger != null)
						logger.fine("Resource not found, probably already deleted. ID: "+entry.getId());

					return true;
				} else if (errCode == 412) {	// Dbase version has changed since we read it. Just try writing again with updated version.
					if (logger != null)
						logger.fine("Update failed due to change between load and update. Trying update again. ID: "+entry.getId());

					// The retry reads the event again and passes the version seen here as the
					// expected one, so if the event changed meanwhile, checkVersion reports a
					// concurrent update.
					return writeEntry(dataMap, syncingWrite, oldServerVersion);
				} else
					throw e;
			}

			idVersionMap.put(id, GoogleUtil.toMillis(entry.getUpdated(), null));			// This is the key to avoid reading the same stuff again when syncing.

			if (logger != null)
				logger.fine("Updated Entry: "+entry.getId());
		} else if (syncingWrite) {
			// Only synchronize gets here; update and delete never create an event.
			create(dataMap);
		}

		return true;
	}

	/**
	 * A known Google ID is fetched directly under the feed URL. Otherwise the feed is queried for
	 * events whose extended property, named after the id mapping, equals the local id.
	 */
	private CalendarEventEntry findEntry(String id, String googleId) throws ServiceException, IOException {
		if (googleId != null) {
			return calendarService.getEntry(new URL(feedUrlText+"/"+googleId), CalendarEventEntry.class, new DateTime(-Integer.MAX_VALUE));
		} else {
			CalendarQuery query = new CalendarQuery(feedUrl);
			query.setExtendedPropertyQuery(new CalendarQuery.ExtendedPropertyMatch(prefs.getMappingList().getIDMapping().getName(), id));

			CalendarEventFeed resultFeed = calendarService.query(query, CalendarEventFeed.class, new DateTime(-Integer.MAX_VALUE));
			List entries = resultFeed.getEntries();

			// Zero or several matches both give null; several are logged as a warning. An event made
			// elsewhere has no id property: its id here is Google's own, so it is read by that.
			if (entries.size() == 0) {
				try {
					return calendarService.getEntry(new URL(feedUrlText+"/"+id), CalendarEventEntry.class, new DateTime(-Integer.MAX_VALUE));
				} catch (ResourceNotFoundException e) {
					return null;
				}
			} else if (entries.size() == 1) {
				return (CalendarEventEntry)entries.get(0);
			} else {
				if (logger != null)
					logger.warning("Should max get one back! Got: "+entries.size());
			}
		}

		return null;
	}

	/**
	 * Inserts a new event built from dataMap and records its server time under the local id. It
	 * then reports the new Google ID, the last path segment of the inserted entry's id, through
	 * fireGeneratedIdUpdate.
	 */
	public synchronized void create(Map dataMap) throws ServiceException, IOException {
		checkLoggedIn();
		checkNotPublic();

		String id = getIdFromMap(dataMap);

		if (logger != null)
			logger.fine("Creating ID: "+id);

		CalendarEventEntry myEntry = new CalendarEventEntry();

		prefs.applyMapToEntry(myEntry, dataMap);

		CalendarEventEntry insertedEntry = calendarService.insert(feedUrl, myEntry);

		if (logger != null)
			logger.fine("Created Google ID: "+GoogleUtil.lastPathSegment(insertedEntry.getId()));

		idVersionMap.put(id, GoogleUtil.toMillis(insertedEntry.getUpdated(), null));
		fireGeneratedIdUpdate(id, GoogleUtil.lastPathSegment(insertedEntry.getId()));
	}

	private void checkNoVersionProperty(Map dataMap) {
		PropertyMapping versionMapping = prefs.getMappingList().getMappingOfType(PropertyMapping.MTYPE_VERSION);
		if (versionMapping != null  &&  dataMap.containsKey(versionMapping.getName())) {
			String errorMessage = "A 'Version' property must not exist in the dataMap!";
			if (logger != null)
				logger.severe(errorMessage);

			MigUtil.TRACE(errorMessage);
		}
	}

	/**
	 * Fetches the events updated since versionForNewRecords (since time 0 when null) in one query
	 * of up to 100000 results and converts them to maps. It returns those whose updated time
	 * differs from idVersionMap, along with the feed's updated time as the sync version.
	 */
	public synchronized RecordSet read(Number versionForNewRecords, Object[] idsToLoad) throws ServiceException, IOException {
		checkLoggedIn();

		if (logger != null)
			logger.finest("Checking for new records.");

		DateTime updatedMin = versionForNewRecords != null ? new DateTime(versionForNewRecords.longValue()) : new DateTime(0);
		CalendarEventFeed resultFeed = null;

		try {
			Query query = new Query(feedUrl);
			query.setUpdatedMin(updatedMin);
			query.setMaxResults(100000);

			resultFeed = calendarService.query(query, CalendarEventFeed.class, updatedMin);
		} catch (NotModifiedException modifiedException) {
			if (logger != null)
				logger.finest("No updates found.");

			// Null, not an empty RecordSet, means nothing changed; not-modified and not-found
			// answers are both read that way.
			return null;
		} catch (ResourceNotFoundException notFoundException) {
			if (logger != null)
				logger.finest("No updates found (still bug).");

			return null;
		}

		Long syncVersion = GoogleUtil.toMillis(resultFeed.getUpdated(), null);
		List entries = resultFeed.getEntries();
		// Sized at twice the entry count, e.g. 60 for 30 entries, so all maps fit without the
		// table growing.
		HashMap readMaps = new HashMap(entries.size() << 1);
		// The same maps by Google ID, which an exception names its original by.
		HashMap readMapsByGoogleId = new HashMap(entries.size() << 1);
		PropertyMapping idMapping = getPropertyMappings().getIDMapping();

		// Re-order entries so that exceptions are handled after their originals.
		LinkedList reorderedEntries = new LinkedList();
		for (Object entryO : entries) {
			CalendarEventEntry entry = (CalendarEventEntry)entryO;

			// Originals go to the front and exceptions to the back, so every original is converted
			// and indexed before any exception looks it up.
			if (entry.getOriginalEvent() == null)
				reorderedEntries.addFirst(entry);
			else
				reorderedEntries.addLast(entry);
		}

		for (Object entryO : reorderedEntries) {
			CalendarEventEntry entry = (CalendarEventEntry) entryO;
			HashMap entryDataMap = null;

			if (entry.getOriginalEvent() == null) {
				entryDataMap = prefs.entryToMap(entry);
			} else {
				// An exception's map is built on top of its original's map, found by the
				// original's Google ID.
				String originalId = GoogleUtil.lastPathSegment(entry.getOriginalEvent().getOriginalId());
				HashMap originalMap = (HashMap)readMapsByGoogleId.get(originalId);

				// An exception is only converted if its original was put into readMapsByGoogleId
				// earlier in this call; otherwise it is left out of the result.
				if (originalMap != null) {
					entryDataMap = prefs.entryToMapSkippingDeleted(entry, originalMap);
				} else {
					System.out.println("Couldn't find origID: "+originalId);
				}
			}

			if (entryDataMap != null) {
				long entryVersion = GoogleUtil.toMillis(entry.getUpdated(), null);
				String objId = (String)entryDataMap.get(idMapping.getName());
				Number idMapVersion = (Number)idVersionMap.get(objId);

				// Skip entries whose server version is the same as in idVersionMap.
				if (idMapVersion == null || idMapVersion.longValue() != entryVersion) {
					idVersionMap.put(objId, entryVersion);
					readMaps.put(objId, entryDataMap);
					readMapsByGoogleId.put(entryDataMap.get(prefs.getGoogleIdMapping().getName()), entryDataMap);
				}
			}
		}

		return new RecordSet((Map[])readMaps.values().toArray(new HashMap[readMaps.size()]), syncVersion);
	}

	/**
	 * Marks the event cancelled instead of removing it. A map with the cancelled status, the id
	 * and the current time goes through writeEntry without creating, so an id with no stored event
	 * changes nothing.
	 */
	public synchronized boolean delete(Object id, Number expectedVersion) throws ServiceException, IOException {
		checkLoggedIn();
		checkNotPublic();

		if (logger != null)
			logger.fine("Deleting ID: "+id);

		// Requires both a status mapping and a last-modified mapping in the mapping list.
		String statusName = getPropertyMappings().getMappingOfType(PropertyMapping.MTYPE_STATUS).getName();
		String updatedName = getPropertyMappings().getMappingOfType(PropertyMapping.MTYPE_LAST_MODIFIED).getName();

		Map delMap = new HashMap(4);
		delMap.put(statusName, BaseEventEntry.EventStatus.CANCELED);
		delMap.put(getPropertyMappings().getIDMapping().getName(), id);
		delMap.put(updatedName, new DateTime(System.currentTimeMillis()));

		writeEntry(delMap, false, expectedVersion);

		if (logger != null)
			logger.finest("Deleted ID: "+id);

		return true;
	}

	/**
	 * Returns false only when the versions differ and the concurrent-update listener answers
	 * ABORT_UPDATE; otherwise the write goes on, forced if the versions differed.
	 */
	private boolean checkVersion(String id, Number serverVersion, Number versionFromDbase, Number localUpdatedMillis, Number overriddenExpectedVersion) {
		if (logger != null) {
			logger.finest("Comparing Versions. Expected: '"+overriddenExpectedVersion+"'  DB: '"+serverVersion+"'  for ID: '"+id+"'");
		}

		// When the expected version does not equal the server's, the id is removed from
		// idVersionMap, so the next read no longer skips that event.
		if (!MigUtil.equals(overriddenExpectedVersion, serverVersion))
			idVersionMap.remove(id);

		// The listener is asked only when both versions are known; a null on either side writes
		// without asking.
		if (serverVersion != null  &&  overriddenExpectedVersion != null  &&  overriddenExpectedVersion.intValue() != serverVersion.intValue()) {
			if (logger != null) {
				logger.fine("Version Mismatch! Expected(Local): '" + overriddenExpectedVersion + "'  Actual(Storage): '" + serverVersion + "'  for ID: '" + id + "'");
			}

			Long actualVersion = versionFromDbase != null ? new Long(versionFromDbase.longValue()) : null;
			Long localVersion = localUpdatedMillis != null ? new Long(localUpdatedMillis.longValue()) : null;

			// The listener gets the local edit time and the stored event's mapped last-modified
			// value, not the server versions compared above.
			int action = fireConcurrentUpdate(id, this, localVersion, actualVersion);

			if (action == ConcurrentUpdateEvent.ABORT_UPDATE) {	// Abort
				if (logger != null)
					logger.fine("Aborting Concurrent Update.");

				return false;
			}

			if (logger != null) {
				logger.fine("Forcing Concurrent Update. Expected(Local): '" + overriddenExpectedVersion + "'  Actual(Storage): '" + serverVersion + "'  for ID: '" + id + "'");
			}
		}

		return true;
	}

	/**
	 * Every data call needs a finished login; IN_PROGRESS counts as not logged in.
	 */
	private final void checkLoggedIn() {
		if (loginState != LOGIN.OK) {
			String text = "Wrong login state: "+loginState;
			if (logger != null)
				logger.severe(text);
			throw new IllegalStateException(text);
		}
	}

	/**
	 * Writes need a private feed, which login only builds when both a user name and a password are
	 * given.
	 */
	private final void checkNotPublic() {
		if (isPublic()) {
			String text = "Tried to write to public calendar!";
			if (logger != null)
				logger.severe(text);
			throw new IllegalStateException(text);
		}
	}
}
