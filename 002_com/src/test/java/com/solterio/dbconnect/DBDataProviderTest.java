/*
 * Drives DBDataProvider directly on PostgreSQL tables rebuilt before each test. The provider
 * created in makeTables is disposed after each test. Tests that need other mappings build and
 * dispose their own provider. The static helpers also serve the synchronizer and pool tests.
 * connect and sql act as a separate client that writes straight through DriverManager, while the
 * provider borrows connections from a PooledConnectionProvider. Checks cover reads by change mark,
 * the row version conflict with its listener, mapping XML round trips, the soft delete, quoting,
 * transaction rollback, error reporting and serialization of a typed null.
 */
package com.solterio.dbconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.dbconnect.mappings.ActivityAffectedMapping;
import com.solterio.dbconnect.mappings.DateRangeMapping;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.LastModifiedMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DBDataProvider on PostgreSQL (the db.url, db.user and db.password settings), in tables made by
 * DBUtil: polling by the update table's change mark, the row version check and the soft delete.
 */
public class DBDataProviderTest
{
	/**
	 * Table, update table and category link table names shared by the synchronizer and pool tests
	 * through static imports.
	 */
	static final String TABLE = "dbtest_activity", UPDATE_TABLE = "dbtest_activity_upd", LINK_TABLE = "dbtest_activity_cat";

	/** An activity table as a caller maps it: id, summary, time, last change, status and row version. */
	static PropertyMappingList activityMappings()
	{
		// The update mapping names the update table whose marks the poll tests write by hand.
		return new PropertyMappingList(TABLE, new PropertyMapping[] {
				new IDMapping("id", PropertyMapping.VARCHAR_50_NOT_NULL, AbstractActivity.PROP_ID_OBJECT),
				new SimplePropertyMapping("summary", AbstractActivity.PROP_SUMMARY, Types.VARCHAR),
				new DateRangeMapping("date_range", AbstractActivity.BASE_DATE_RANGE),
				new LastModifiedMapping("last_modified", AbstractActivity.PROP_LAST_MODIFIED_MILLIS),
				new StatusMapping("status"),
				new VersionMapping("version")},
				null, new UpdateMapping(UPDATE_TABLE, "auto", "id"));
	}

	static IDToManyPropertyMapping categoryLinks()
	{
		// Each entry of PROP_CATEGORY_IDS becomes one link row of an activity_id and a
		// category_id. In a record the links appear under the LINK_TABLE key.
		return new IDToManyPropertyMapping(LINK_TABLE, "activity_id", new SimplePropertyMapping("category_id", AbstractActivity.PROP_CATEGORY_IDS, Types.VARCHAR));
	}

	/** A provider of the activity table whose categories are kept in LINK_TABLE, made here. */
	static DBDataProvider linkedProvider() throws SQLException
	{
		PropertyMappingList mappings = activityMappings();
		// The rebuilt list keeps the plain mappings and the update mapping and adds the category
		// links.
		mappings = new PropertyMappingList(TABLE, mappings.getPropertyMappings(), categoryLinks(), mappings.getUpdateMapping());
		try (Connection con = connect()) {
			DBUtil.createIDToManyTables(con, mappings, true, null);
		}
		return new DBDataProvider(connectionProvider(), mappings);
	}

	/** A connection from the settings; a missing setting fails here rather than skipping the test. */
	static Connection connect() throws SQLException
	{
		// A missing db.url fails the assert below instead of reaching DriverManager.
		String url = System.getProperty("db.url");
		assertNotNull("db.url is not set (002_com/pom.xml passes db.url, db.user and db.password)", url);
		return DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password"));
	}

	static ConnectionProvider connectionProvider() throws SQLException
	{
		// Unlike connect, this builder does not assert that db.url is set.
		return new PooledConnectionProvider("org.postgresql.Driver", System.getProperty("db.url"),
				System.getProperty("db.user"), System.getProperty("db.password"));
	}

	/** Runs SQL as another client of the database would, e.g. with psql. */
	static void sql(String... statements) throws SQLException
	{
		// The statements run in the given order on one statement of one connection.
		try (Connection con = connect(); Statement st = con.createStatement()) {
			for (String s : statements)
				st.executeUpdate(s);
		}
	}

	static Object column(String column, String id) throws SQLException
	{
		try (Connection con = connect(); Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("SELECT " + column + " FROM " + TABLE + " WHERE id = '" + id + "'")) {
			// Gives the "no row" string when the id has no row, so an equality assert fails with a
			// readable value.
			return rs.next() ? rs.getObject(1) : "no row";
		}
	}

	/**
	 * Keys are column names; version and status are left out. The date_range text has the same
	 * form as the strings the other tests insert, and last_modified is fixed at 1000.
	 */
	static Map record(String id, String summary)
	{
		Map map = new HashMap();
		map.put("id", id);
		map.put("summary", summary);
		map.put("date_range", "0,3600000,UTC,en,US,,y,y");
		map.put("last_modified", Long.valueOf(1000));
		return map;
	}

	/**
	 * Created new before each test and disposed after it.
	 */
	private DBDataProvider provider;

	@Before
	public void makeTables() throws SQLException
	{
		PropertyMappingList mappings = activityMappings();
		createTables(mappings);
		provider = new DBDataProvider(connectionProvider(), mappings);
	}

	/** Makes the mappings' table and update table anew. */
	static void createTables(PropertyMappingList mappings) throws SQLException
	{
		try (Connection con = connect()) {
			DBUtil.createTable(con, mappings, true, null);
			DBUtil.createUpdateTable(con, mappings, true, null);
		}
	}

	@After
	public void dispose()
	{
		provider.dispose();
	}

	@Test
	public void aPollReadsOnlyTheRowsMarkedAfterTheChangeMark() throws Exception
	{
		provider.create(record("a", "Lunch"));
		provider.create(record("b", "Dinner"));
		// A null mark reads every row and returns the mark to poll from next.
		RecordSet first = provider.read(null, null);
		assertEquals(2, first.getData().length);
		Number mark = first.getChangedMarker();
		assertNull("nothing changed since the mark", provider.read(mark, null));

		// Another client changes b and marks it, as the provider does.
		sql("UPDATE " + TABLE + " SET summary = 'Supper' WHERE id = 'b'",
				"DELETE FROM " + UPDATE_TABLE + " WHERE id = 'b'", "INSERT INTO " + UPDATE_TABLE + " (id) VALUES ('b')");
		RecordSet next = provider.read(mark, null);
		assertEquals(1, next.getData().length);
		assertEquals("b", next.getData()[0].get("id"));
		assertEquals("Supper", next.getData()[0].get("summary"));
		assertTrue(next.getChangedMarker().longValue() > mark.longValue());
	}

	@Test
	public void anUpdateOnARowVersionChangedMeanwhileAsksTheListeners() throws Exception
	{
		provider.create(record("a", "Lunch"));
		// The version the provider read must equal the table's version column.
		Number version = provider.getReadTargetVersion("a");
		assertEquals(version, column("version", "a"));
		sql("UPDATE " + TABLE + " SET version = version + 1, summary = 'Brunch' WHERE id = 'a'");

		final List conflicts = new ArrayList();
		// Held in a one-element array so the listener picks up the action changed between the two
		// updates.
		final int[] action = {ConcurrentUpdateEvent.ABORT_UPDATE};
		provider.addConcurrentUpdateListener(e -> { conflicts.add(e.getUpdatingObjectID()); e.setActionToTake(action[0]); });
		// update returns true even when the listener aborts, so only the column shows what
		// happened.
		assertTrue(provider.update(record("a", "Late lunch"), version));
		assertEquals("aborted: the other client's change stays", "Brunch", column("summary", "a"));

		action[0] = ConcurrentUpdateEvent.FORCE_UPDATE;
		assertTrue(provider.update(record("a", "Late lunch"), version));
		assertEquals("forced", "Late lunch", column("summary", "a"));
		// Both stale updates asked the listener, once each, with the row id.
		assertEquals(List.of("a", "a"), conflicts);
	}

	@Test
	public void mappingsSavedAsXMLAndLoadedAgainDriveTheProviderAlike() throws Exception
	{
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		final List problems = new ArrayList();
		// Problems from both saving and loading go to one list, which must stay empty across all
		// three round trips.
		DBUtil.saveMappingsXML(activityMappings(), xml, problems::add);
		PropertyMappingList loaded = DBUtil.loadMappingsXML(new ByteArrayInputStream(xml.toByteArray()), problems::add);
		// The category mappings add a StringArrayMapping (its delegate names the property IDClassType).
		xml.reset();
		DBUtil.saveMappingsXML(CategoryDataSynchronizerTest.categoryMappings(), xml, problems::add);
		DBUtil.loadMappingsXML(new ByteArrayInputStream(xml.toByteArray()), problems::add);
		// An ID-to-many mapping and an affected date mapping come back with their constructor values.
		xml.reset();
		DBUtil.saveMappingsXML(new PropertyMappingList(TABLE, new PropertyMapping[] {activityMappings().getIDMapping(),
				new ActivityAffectedMapping("starts", true)}, categoryLinks(), null), xml, problems::add);
		PropertyMappingList links = DBUtil.loadMappingsXML(new ByteArrayInputStream(xml.toByteArray()), problems::add);
		assertEquals(List.of(), problems);
		assertEquals("activity_id", links.getIDToManyPropertyMappings()[0].getIDName());
		// The second mapping is read back as an ActivityAffectedMapping whose start flag is still
		// true.
		assertTrue(((ActivityAffectedMapping)links.getPropertyMappings()[1]).isStart());

		// The mappings loaded from XML must create, read and poll as the hand-built ones do.
		DBDataProvider fromXML = new DBDataProvider(connectionProvider(), loaded);
		fromXML.create(record("a", "Lunch"));
		RecordSet read = fromXML.read(null, null);
		assertEquals("Lunch", read.getData()[0].get("summary"));
		assertNull(fromXML.read(read.getChangedMarker(), null));
		fromXML.dispose();
	}

	@Test
	public void deleteMarksTheRowDeletedAndAPollSeesIt() throws Exception
	{
		provider.create(record("a", "Lunch"));
		Number mark = provider.read(null, null).getChangedMarker();

		// The delete must match the current row version and leaves the row in place.
		assertTrue(provider.delete("a", provider.getReadTargetVersion("a")));
		assertEquals(PropertyMapping.STATUS_DELETED, column("status", "a"));
		// The soft delete also marks the row, so the next poll returns it with the deleted status.
		Map[] read = provider.read(mark, null).getData();
		assertEquals(1, read.length);
		assertEquals(PropertyMapping.STATUS_DELETED, read[0].get("status"));
	}

	@Test
	public void valuesWithAnApostropheAreWrittenAndReadAsGiven() throws Exception
	{
		DBDataProvider linked = linkedProvider();
		Map record = record("o'neil", "Lunch");
		// An apostrophe both in the id and in a link value must round trip through create, update
		// and read.
		record.put(LINK_TABLE, new Object[] {"kid's"});
		linked.create(record);
		record.put("summary", "Late lunch");
		assertTrue(linked.update(record, linked.getReadTargetVersion("o'neil")));
		Map[] read = linked.read(null, new Object[] {"o'neil"}).getData();
		assertEquals(1, read.length);
		assertEquals("Late lunch", read[0].get("summary"));
		assertArrayEquals(new Object[] {"kid's"}, (Object[])read[0].get(LINK_TABLE));
		linked.dispose();
	}

	@Test
	public void anUpdateRefusedForANullCategoryLinkLeavesTheRowAsItWas() throws Exception
	{
		DBDataProvider linked = linkedProvider();
		linked.create(record("a", "Lunch"));
		Map record = record("a", "Late lunch");
		// A single null link makes the update throw IllegalStateException.
		record.put(LINK_TABLE, new Object[] {null});
		try {
			linked.update(record, linked.getReadTargetVersion("a"));
			fail("a null link is refused");
		} catch (IllegalStateException expected) {
		}
		// The summary change made in the same update is not kept.
		assertEquals("rolled back", "Lunch", column("summary", "a"));
		linked.dispose();
	}

	@Test
	public void aFailingSynchronizeThrows() throws Exception
	{
		provider.create(record("a", "Lunch"));
		Map record = record("a", "Late lunch");
		// The zone name makes the date_range text longer than its column allows.
		record.put("date_range", "0,3600000,America/Argentina/ComodRivadavia,en,US,,y,y");    // too long for its column
		try {
			provider.synchronize(record, provider.getReadTargetVersion("a"));
			fail("the failure reaches the caller");
		} catch (SQLException expected) {
		}
		// The failed synchronize leaves the stored summary unchanged.
		assertEquals("Lunch", column("summary", "a"));
	}

	@Test
	public void withoutAnUpdateTableAReadWithAChangeMarkReadsAllRows() throws Exception
	{
		// With no update mapping, a change mark cannot narrow the read, so a mark of 1 still
		// returns every row.
		DBDataProvider plain = new DBDataProvider(connectionProvider(), new PropertyMappingList(TABLE, activityMappings().getPropertyMappings()));
		plain.create(record("a", "Lunch"));
		assertEquals(1, plain.read(Long.valueOf(1), null).getData().length);
		plain.dispose();
	}

	@Test
	public void aTypedNullKeepsItsTypeThroughJavaSerialization() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The typed null passes through Java serialization and deserialization, and its SQL
			// type must survive.
			out.writeObject(NullSQLType.VARCHAR);
		}
		Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Types.VARCHAR, ((NullSQLType)back).getType());
	}
}
