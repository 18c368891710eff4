package com.solterio.dbconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.dbconnect.mappings.DateRangeMapping;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.LastModifiedMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
	static final String TABLE = "dbtest_activity", UPDATE_TABLE = "dbtest_activity_upd";

	/** An activity table as a caller maps it: id, summary, time, last change, status and row version. */
	static PropertyMappingList activityMappings()
	{
		return new PropertyMappingList(TABLE, new PropertyMapping[] {
				new IDMapping("id", PropertyMapping.VARCHAR_50_NOT_NULL, AbstractActivity.PROP_ID_OBJECT),
				new SimplePropertyMapping("summary", AbstractActivity.PROP_SUMMARY, Types.VARCHAR),
				new DateRangeMapping("date_range", AbstractActivity.BASE_DATE_RANGE),
				new LastModifiedMapping("last_modified", AbstractActivity.PROP_LAST_MODIFIED_MILLIS),
				new StatusMapping("status"),
				new VersionMapping("version")},
				null, new UpdateMapping(UPDATE_TABLE, "auto", "id"));
	}

	/** A connection from the settings; a missing setting fails here rather than skipping the test. */
	static Connection connect() throws SQLException
	{
		String url = System.getProperty("db.url");
		assertNotNull("db.url is not set (002_com/pom.xml passes db.url, db.user and db.password)", url);
		return DriverManager.getConnection(url, System.getProperty("db.user"), System.getProperty("db.password"));
	}

	static ConnectionProvider connectionProvider() throws SQLException
	{
		return new PooledConnectionProvider("org.postgresql.Driver", System.getProperty("db.url"),
				System.getProperty("db.user"), System.getProperty("db.password"));
	}

	/** Runs SQL as another client of the database would, e.g. with psql. */
	static void sql(String... statements) throws SQLException
	{
		try (Connection con = connect(); Statement st = con.createStatement()) {
			for (String s : statements)
				st.executeUpdate(s);
		}
	}

	static Object column(String column, String id) throws SQLException
	{
		try (Connection con = connect(); Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("SELECT " + column + " FROM " + TABLE + " WHERE id = '" + id + "'")) {
			return rs.next() ? rs.getObject(1) : "no row";
		}
	}

	static Map record(String id, String summary)
	{
		Map map = new HashMap();
		map.put("id", id);
		map.put("summary", summary);
		map.put("date_range", "0,3600000,UTC,en,US,,y,y");
		map.put("last_modified", Long.valueOf(1000));
		return map;
	}

	private DBDataProvider provider;

	@Before
	public void makeTables() throws SQLException
	{
		PropertyMappingList mappings = activityMappings();
		try (Connection con = connect()) {
			DBUtil.createTable(con, mappings, true, null);
			DBUtil.createUpdateTable(con, mappings, true, null);
		}
		provider = new DBDataProvider(connectionProvider(), mappings);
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
		Number version = provider.getReadTargetVersion("a");
		assertEquals(version, column("version", "a"));
		sql("UPDATE " + TABLE + " SET version = version + 1, summary = 'Brunch' WHERE id = 'a'");

		final List conflicts = new ArrayList();
		final int[] action = {ConcurrentUpdateEvent.ABORT_UPDATE};
		provider.addConcurrentUpdateListener(e -> { conflicts.add(e.getUpdatingObjectID()); e.setActionToTake(action[0]); });
		assertTrue(provider.update(record("a", "Late lunch"), version));
		assertEquals("aborted: the other client's change stays", "Brunch", column("summary", "a"));

		action[0] = ConcurrentUpdateEvent.FORCE_UPDATE;
		assertTrue(provider.update(record("a", "Late lunch"), version));
		assertEquals("forced", "Late lunch", column("summary", "a"));
		assertEquals(List.of("a", "a"), conflicts);
	}

	@Test
	public void mappingsSavedAsXMLAndLoadedAgainDriveTheProviderAlike() throws Exception
	{
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		final List problems = new ArrayList();
		DBUtil.saveMappingsXML(activityMappings(), xml, problems::add);
		PropertyMappingList loaded = DBUtil.loadMappingsXML(new ByteArrayInputStream(xml.toByteArray()), problems::add);
		// The category mappings add a StringArrayMapping (its delegate names the property IDClassType).
		xml.reset();
		DBUtil.saveMappingsXML(CategoryDataSynchronizerTest.categoryMappings(), xml, problems::add);
		DBUtil.loadMappingsXML(new ByteArrayInputStream(xml.toByteArray()), problems::add);
		assertEquals(List.of(), problems);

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

		assertTrue(provider.delete("a", provider.getReadTargetVersion("a")));
		assertEquals(PropertyMapping.STATUS_DELETED, column("status", "a"));
		Map[] read = provider.read(mark, null).getData();
		assertEquals(1, read.length);
		assertEquals(PropertyMapping.STATUS_DELETED, read[0].get("status"));
	}
}
