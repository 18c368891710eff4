/*
 * Runs a scripted tour of keeping activities and categories in step with a PostgreSQL database.
 * Both tables and their update tables are created over one pooled connection; each kind then gets
 * its own synchronizer with auto write on. Adds, renames and removals made through the
 * depositories are flushed and the tables printed after each batch. Last, both synchronizers poll
 * every 2 s for db.demo.seconds seconds before they are flushed and shut down, the tables printed
 * once more and the pool disposed.
 */
package com.solterio.dbdemo;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.dbconnect.CategoryDataSynchronizer;
import com.solterio.dbconnect.ConnectionProvider;
import com.solterio.dbconnect.DBDataProvider;
import com.solterio.dbconnect.DBUtil;
import com.solterio.dbconnect.DataSynchronizer;
import com.solterio.dbconnect.PooledConnectionProvider;
import com.solterio.dbconnect.PropertyMappingList;
import com.solterio.dbconnect.mappings.DateRangeMapping;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.LastModifiedMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.dbconnect.mappings.StringArrayMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;
import com.solterio.util.dates.ImmutableDateRange;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The caller's part of dbconnect: activities and categories kept in step with a SQL database.
 * Reads the connection from the settings db.url, db.user and db.password, makes the tables, adds,
 * changes and removes an activity and a category, then polls every 2 s for db.demo.seconds (60)
 * seconds and prints what other clients (e.g. psql) change in the tables.
 */
public final class DBDemo
{
	public static void main(String[] args) throws Exception
	{
		// The three connection settings come from system properties; setting throws before any
		// database work if one is missing.
		ConnectionProvider connections = new PooledConnectionProvider("org.postgresql.Driver",
				setting("db.url"), setting("db.user"), setting("db.password"));

		// The update mapping names demo_activity_upd, keyed by the id column, alongside the main
		// demo_activity table.
		PropertyMappingList activityMappings = new PropertyMappingList("demo_activity", new PropertyMapping[] {
				new IDMapping("id", PropertyMapping.VARCHAR_50_NOT_NULL, AbstractActivity.PROP_ID_OBJECT),
				new SimplePropertyMapping("summary", AbstractActivity.PROP_SUMMARY, Types.VARCHAR),
				new DateRangeMapping("date_range", AbstractActivity.BASE_DATE_RANGE),
				new LastModifiedMapping("last_modified", AbstractActivity.PROP_LAST_MODIFIED_MILLIS),
				new StatusMapping("status"),
				new VersionMapping("version")},
				null, new UpdateMapping("demo_activity_upd", "auto", "id"));
		PropertyMappingList categoryMappings = new PropertyMappingList("demo_category", new PropertyMapping[] {
				new IDMapping("id", PropertyMapping.VARCHAR_50_NOT_NULL, Category.PROP_ID_OBJECT),
				new SimplePropertyMapping("name", Category.PROP_NAME, Types.VARCHAR),
				new StringArrayMapping("parent_ids", Category.PROP_PARENT_IDS, String.class, ','),
				new LastModifiedMapping("last_modified", Category.PROP_LAST_MODIFIED_MILLIS),
				new StatusMapping("status"),
				new VersionMapping("version")},
				null, new UpdateMapping("demo_category_upd", "auto", "id"));

		// This connection is only used to create the tables and is returned before any
		// synchronizer starts.
		Connection con = connections.borrowConnection();
		DBUtil.createTable(con, activityMappings, true, null);
		DBUtil.createUpdateTable(con, activityMappings, true, null);
		DBUtil.createTable(con, categoryMappings, true, null);
		DBUtil.createUpdateTable(con, categoryMappings, true, null);
		connections.returnConnection(con);

		// The activity synchronizer gets "demo", the same name the depository below is fetched
		// with.
		ActivityDataSynchronizer activitySync = new ActivityDataSynchronizer(new DBDataProvider(connections, activityMappings), "demo");
		CategoryDataSynchronizer categorySync = new CategoryDataSynchronizer(new DBDataProvider(connections, categoryMappings));
		DataSynchronizer[] syncs = {activitySync, categorySync};
		for (DataSynchronizer sync : syncs) {
			sync.addExceptionListener(e -> System.err.println(e.getMessage() + " " + e.getException()));
			sync.setAutoWrite(true);
		}

		ActivityDepository activities = ActivityDepository.getInstance("demo");
		// Events of type 1 or 4 print as a removal, any other type as the first time span's
		// current summary.
		activities.addDepositoryListener(e -> System.out.println("  depository: activity " + ((DefaultActivity) e.getTimeSpans()[0]).getID()
				+ " " + (e.getType() == 1 || e.getType() == 4 ? "removed" : "now '" + ((DefaultActivity) e.getTimeSpans()[0]).getSummary() + "'")), false);
		CategoryDepository.addCategoryStructureListener(e -> System.out.println("  depository: category " + e.getCategory().getId()
				+ " " + (e.getType() == 1 || e.getType() == 4 ? "removed" : "now '" + e.getCategory().getName() + "'")), false);

		System.out.println("Adding the categories work, meetings (in work) and old, the activities lunch and review.");
		CategoryDepository.addBrokedCategory(new Category("work", "Work", null), DBDemo.class, 3);
		Category meetings = new Category("meetings", "Meetings", "work");
		CategoryDepository.addBrokedCategory(meetings, DBDemo.class, 3);
		CategoryDepository.addBrokedCategory(new Category("old", "Old", null), DBDemo.class, 3);
		// Rounds the current time down to a whole hour (3600000 ms) and adds one hour: 10:25 UTC
		// gives 11:00, so lunch is 11:00 to 12:00 and review 13:00 to 14:00.
		long start = System.currentTimeMillis() / 3600000 * 3600000 + 3600000;
		DefaultActivity lunch = new DefaultActivity(new ImmutableDateRange(start, start + 3600000, false, TimeZone.getTimeZone("UTC"), Locale.US), "lunch");
		lunch.setSummary("Lunch");
		activities.addBrokedActivity(lunch, DBDemo.class, 3);
		DefaultActivity review = new DefaultActivity(new ImmutableDateRange(start + 7200000, start + 10800000, false, TimeZone.getTimeZone("UTC"), Locale.US), "review");
		review.setSummary("Review");
		activities.addBrokedActivity(review, DBDemo.class, 3);
		// Flushing before printing makes the printed rows show the adds.
		flush(syncs);
		printTables(connections);

		System.out.println("Renaming lunch to Team lunch and meetings to Standups, removing review and old.");
		// Changed after being added, so the next flush writes these as updates rather than
		// inserts.
		lunch.setProperty(AbstractActivity.PROP_SUMMARY, "Team lunch", null);
		meetings.setName("Standups");
		// Removal type 4 is one of the two types the listeners above print as "removed".
		activities.removeBrokedActivity(review, 4);
		CategoryDepository.removeBrokedCategoryById("old", DBDemo.class, 4);
		flush(syncs);
		printTables(connections);

		// Integer.getInteger reads the system property db.demo.seconds and falls back to 60 when
		// it is unset or not a number.
		int seconds = Integer.getInteger("db.demo.seconds", 60).intValue();
		System.out.println("Polling every 2 s for " + seconds + " s: change a row with psql (see the README) and it comes back here.");
		// From here on each synchronizer re-reads its table every 2000 ms, so rows changed by
		// other clients reach the depositories and are printed by the listeners.
		for (DataSynchronizer sync : syncs)
			sync.setPollInterval(2000);
		// The long literal keeps the product from overflowing int for large second counts.
		Thread.sleep(seconds * 1000L);

		for (DataSynchronizer sync : syncs)
			sync.flushAndShutdown(1000);
		printTables(connections);
		connections.dispose();
		// Ends the process regardless of any other threads still running.
		System.exit(0);
	}

	private static String setting(String name)
	{
		// A missing property fails with a message naming the -D option to set.
		String value = System.getProperty(name);
		if (value == null)
			throw new IllegalStateException("Set " + name + " (-D" + name + "=...)");
		return value;
	}

	private static void flush(DataSynchronizer[] syncs)
	{
		// Synchronizers are flushed one after another, activities first, each given up to 5000 ms
		// to flush and then 5000 ms to become idle.
		for (DataSynchronizer sync : syncs) {
			sync.flush(5000);
			sync.waitForIdle(5000);
		}
	}

	private static void printTables(ConnectionProvider connections) throws SQLException
	{
		// The finally block returns the connection to the pool even when a query fails.
		Connection con = connections.borrowConnection();
		try (Statement st = con.createStatement()) {
			for (String sql : new String[] {"SELECT id, summary, status, version FROM demo_activity ORDER BY id",
					"SELECT id, name, parent_ids, status, version FROM demo_category ORDER BY id"}) {
				System.out.println("  " + sql);
				try (ResultSet rs = st.executeQuery(sql)) {
					while (rs.next()) {
						StringBuilder row = new StringBuilder("    ");
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
							row.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? " | " : "");
						System.out.println(row);
					}
				}
			}
		} finally {
			connections.returnConnection(con);
		}
	}
}
