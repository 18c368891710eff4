/*
 * Runs an ActivityDataSynchronizer against PostgreSQL tables that the DBDataProviderTest helpers
 * rebuild at the start of each database test. Activities put into a named ActivityDepository are
 * written to their rows. Rows that another client changes and marks in the update table come back
 * into that depository after a poll. The shared flush helper waits until both queued writes and
 * background work have finished, so the following column and depository asserts see completed
 * results.
 */
package com.solterio.dbconnect;

import static com.solterio.dbconnect.DBDataProviderTest.TABLE;
import static com.solterio.dbconnect.DBDataProviderTest.UPDATE_TABLE;
import static com.solterio.dbconnect.DBDataProviderTest.column;
import static com.solterio.dbconnect.DBDataProviderTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.util.dates.ImmutableDateRange;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Job 1 of the SQL data provider: an ActivityDepository kept in step with a PostgreSQL table.
 */
public class ActivityDataSynchronizerTest
{
	/**
	 * Follows one activity through being added, changed locally, changed by another client, soft
	 * deleted and finally dropped after a poll.
	 */
	@Test
	public void activitiesReachTheirRowsAndRowsOfAnotherClientReachTheDepository() throws Exception
	{
		PropertyMappingList mappings = DBDataProviderTest.activityMappings();
		DBDataProviderTest.createTables(mappings);
		// The synchronizer is given the name "dbtest", and the depository below is fetched under
		// that same name. With auto write on, the depository changes made here reach the table
		// with no explicit write call.
		ActivityDataSynchronizer sync = new ActivityDataSynchronizer(new DBDataProvider(DBDataProviderTest.connectionProvider(), mappings), "dbtest");
		sync.setAutoWrite(true);
		ActivityDepository depository = ActivityDepository.getInstance("dbtest");

		// The range runs from 1800000000000 to 1800003600000 ms in UTC, which is one hour
		// (3,600,000 ms).
		DefaultActivity lunch = new DefaultActivity(new ImmutableDateRange(1800000000000L, 1800003600000L, false, TimeZone.getTimeZone("UTC"), Locale.US), "a");
		lunch.setSummary("Lunch");
		depository.addBrokedActivity(lunch, null, 3);
		flush(sync);
		assertEquals("Lunch", column("summary", "a"));

		lunch.setProperty(DefaultActivity.PROP_SUMMARY, "Late lunch", null);    // fires: the value changed
		flush(sync);
		assertEquals("Late lunch", column("summary", "a"));

		// Another client (psql) adds a row, changes one and marks both in the update table.
		sql("INSERT INTO " + TABLE + " (id, summary, date_range, last_modified, version) VALUES ('b', 'Dinner', '1800020000000,1800023600000,UTC,en,US,,y,y', 1800000000000, 1)",
				"UPDATE " + TABLE + " SET summary = 'Picnic', last_modified = 4000000000000, version = version + 1 WHERE id = 'a'",
				"DELETE FROM " + UPDATE_TABLE + " WHERE id = 'a'", "INSERT INTO " + UPDATE_TABLE + " (id) VALUES ('b'), ('a')");
		// schedulePoll only queues a poll, so flush is needed before asserting. The poll reads
		// both marked rows: b arrives as a new activity, and a's outside summary replaces the
		// local one.
		sync.schedulePoll();
		flush(sync);
		assertEquals("Dinner", depository.getActivity("b").getSummary());
		assertEquals("Picnic", depository.getActivity("a").getSummary());
		// The stored date_range text is parsed back, and its first number, 1800020000000, becomes
		// the start.
		assertEquals(1800020000000L, depository.getActivity("b").getBaseDateRange().getStartMillis());

		// Removing the activity writes a status to its row rather than deleting the row. The poll
		// after it reads that status and drops the activity from the depository.
		depository.removeBrokedActivity(depository.getActivity("a"), 4);
		flush(sync);
		assertEquals("removed is marked deleted", PropertyMapping.STATUS_DELETED, column("status", "a"));
		sync.schedulePoll();
		flush(sync);
		assertNull(depository.getActivity("a"));
		sync.flushAndShutdown(1000);
	}

	/**
	 * The paused synchronizer holds its delete of c, so the row keeps its plain status. A poll by
	 * a second synchronizer with its own depository must still deliver c.
	 */
	@Test
	public void anIdOneSynchronizerDeletedStillReachesTheDepositoryOfAnother() throws Exception
	{
		PropertyMappingList mappings = DBDataProviderTest.activityMappings();
		DBDataProviderTest.createTables(mappings);
		DBDataProvider provider = new DBDataProvider(DBDataProviderTest.connectionProvider(), mappings);
		provider.create(DBDataProviderTest.record("c", "Coffee"));
		ActivityDataSynchronizer other = new ActivityDataSynchronizer(provider, "dbtest-other");
		other.setPaused(true);
		other.deleteActivities(new Activity[] {new DefaultActivity(RANGE, "c")});
		ActivityDataSynchronizer sync = new ActivityDataSynchronizer(provider, "dbtest-own");
		sync.pollUpdates();
		assertEquals("Coffee", ActivityDepository.getInstance("dbtest-own").getActivity("c").getSummary());
		// The held delete is dropped before shutdown, so the shutdown's flush has nothing of it
		// left to write.
		other.removeAllDataActions();
		other.flushAndShutdown(1000);
		sync.flushAndShutdown(1000);
	}

	@Test
	public void aChangeOfAnUnmappedPropertyGivesNoColumnsToWrite()
	{
		// Only the always written id and last change columns would go: nothing changed.
		Map columns = DBUtil.collectColumnValues(DBDataProviderTest.activityMappings(), new DefaultActivity(RANGE, "a"), AbstractActivity.PROP_LOCATION);
		// The result is an empty map, not null.
		assertEquals(Map.of(), columns);
	}

	/**
	 * Same one-hour UTC range as the lunch activity in the first test.
	 */
	private static final ImmutableDateRange RANGE = new ImmutableDateRange(1800000000000L, 1800003600000L, false, TimeZone.getTimeZone("UTC"), Locale.US);

	/**
	 * Each step must report success within 5000 ms; a timeout fails the test here instead of at a
	 * later column check.
	 */
	private static void flush(DataSynchronizer sync)
	{
		assertTrue(sync.flush(5000));
		assertTrue(sync.waitForIdle(5000));
	}
}
