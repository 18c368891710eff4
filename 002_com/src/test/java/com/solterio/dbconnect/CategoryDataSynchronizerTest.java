/*
 * Runs the CategoryDataSynchronizer against its own PostgreSQL category table and update table. It
 * checks that categories added, renamed and removed in the JVM-wide CategoryDepository reach their
 * rows. It also checks that rows another client marks come back with the right parent and child
 * links, including a child marked before its parent. A second test checks that a category whose
 * parent never arrives reports one error, not one per poll. Both tests rebuild the tables first
 * and wait with the same flush helper as the activity tests.
 */
package com.solterio.dbconnect;

import static com.solterio.dbconnect.DBDataProviderTest.sql;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.LastModifiedMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.dbconnect.mappings.StringArrayMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Job 2 of the SQL data provider: the CategoryDepository kept in step with a PostgreSQL table,
 * parents and children included.
 */
public class CategoryDataSynchronizerTest
{
	/**
	 * These names differ from the activity table names, so the tables of both test classes can
	 * exist side by side in one database.
	 */
	static final String TABLE = "dbtest_category", UPDATE_TABLE = "dbtest_category_upd";

	static PropertyMappingList categoryMappings()
	{
		// Parent ids are stored in a single column as text joined by ','. The null argument means
		// no ID-to-many link table is used. The update table is keyed by the id column.
		return new PropertyMappingList(TABLE, new PropertyMapping[] {
				new IDMapping("id", PropertyMapping.VARCHAR_50_NOT_NULL, Category.PROP_ID_OBJECT),
				new SimplePropertyMapping("name", Category.PROP_NAME, Types.VARCHAR),
				new StringArrayMapping("parent_ids", Category.PROP_PARENT_IDS, String.class, ','),
				new LastModifiedMapping("last_modified", Category.PROP_LAST_MODIFIED_MILLIS),
				new StatusMapping("status"),
				new VersionMapping("version")},
				null, new UpdateMapping(UPDATE_TABLE, "auto", "id"));
	}

	/**
	 * Returns "name parent_ids status" with Java's "null" for empty columns; for example, a top
	 * category never deleted gives "Work null null". Returns "no row" when the id is absent.
	 */
	static String row(String id) throws Exception
	{
		try (Connection con = DBDataProviderTest.connect(); Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("SELECT name, parent_ids, status FROM " + TABLE + " WHERE id = '" + id + "'")) {
			return rs.next() ? rs.getString(1) + " " + rs.getString(2) + " " + rs.getObject(3) : "no row";
		}
	}

	@Test
	public void categoriesReachTheirRowsAndRowsOfAnotherClientComeBackUnderTheirParents() throws Exception
	{
		PropertyMappingList mappings = categoryMappings();
		DBDataProviderTest.createTables(mappings);
		// CategoryDepository is static, so unlike the activity synchronizer this one takes no
		// depository name.
		CategoryDataSynchronizer sync = new CategoryDataSynchronizer(new DBDataProvider(DBDataProviderTest.connectionProvider(), mappings));
		sync.setAutoWrite(true);

		// The parent is added before the child that names it in parent_ids.
		CategoryDepository.addBrokedCategory(new Category("dbtest-work", "Work", null), null, 3);
		Category meetings = new Category("dbtest-meetings", "Meetings", "dbtest-work");
		CategoryDepository.addBrokedCategory(meetings, null, 3);
		flush(sync);
		assertEquals("Work null null", row("dbtest-work"));
		assertEquals("Meetings dbtest-work null", row("dbtest-meetings"));

		// Only the name changes; the row's parent_ids must stay as written.
		meetings.setName("Standups");
		flush(sync);
		assertEquals("Standups dbtest-work null", row("dbtest-meetings"));

		// Another client (psql) adds a child and then its parent: the child waits for its parent.
		sql("INSERT INTO " + TABLE + " (id, name, parent_ids, last_modified, version) VALUES"
						+ " ('dbtest-retro', 'Retros', 'dbtest-sprint', 1, 1), ('dbtest-sprint', 'Sprint', 'dbtest-work', 1, 1)",
				"INSERT INTO " + UPDATE_TABLE + " (id) VALUES ('dbtest-retro'), ('dbtest-sprint')");
		// One poll reads both marked rows. The child is placed only once its parent is known,
		// which leaves each parent's children list in the order asserted below.
		sync.schedulePoll();
		flush(sync);
		assertEquals("Retros", CategoryDepository.getCategory("dbtest-retro").getName());
		assertArrayEquals(new Object[] {"dbtest-meetings", "dbtest-sprint"}, CategoryDepository.getCategory("dbtest-work").getChildrenIDs());
		assertArrayEquals(new Object[] {"dbtest-retro"}, CategoryDepository.getCategory("dbtest-sprint").getChildrenIDs());

		// The row stays with status 1 and its name and parent unchanged. The category leaves the
		// depository only by the time shutdown returns.
		CategoryDepository.removeBrokedCategoryById("dbtest-meetings", null, 4);
		flush(sync);
		assertEquals("Standups dbtest-work 1", row("dbtest-meetings"));
		sync.flushAndShutdown(1000);
		assertNull(CategoryDepository.getCategory("dbtest-meetings"));
		// A deep removal from the top takes all the test categories out together.
		CategoryDepository.removeBrokedCategoryByIdDeep("dbtest-work", null, -1);    // the depository is shared by the JVM
	}

	/**
	 * The orphan is marked before the synchronizer exists, so the first poll reads it and fails
	 * once on the unknown parent.
	 */
	@Test
	public void aCategoryWhoseParentNeverComesFailsOnePollOnly() throws Exception
	{
		PropertyMappingList mappings = categoryMappings();
		DBDataProviderTest.createTables(mappings);
		sql("INSERT INTO " + TABLE + " (id, name, parent_ids, last_modified, version) VALUES ('dbtest-orphan', 'Orphan', 'dbtest-ghost', 1, 1)",
				"INSERT INTO " + UPDATE_TABLE + " (id) VALUES ('dbtest-orphan')");
		CategoryDataSynchronizer sync = new CategoryDataSynchronizer(new DBDataProvider(DBDataProviderTest.connectionProvider(), mappings));
		final List errors = new ArrayList();
		// Each reported exception is collected; the count must be exactly one after two polls.
		sync.addExceptionListener(e -> errors.add(e.getException()));
		sync.pollUpdates();
		sync.pollUpdates();    // nothing changed since
		assertEquals(1, errors.size());
		sync.flushAndShutdown(1000);
	}

	/**
	 * Each step must report success within 5000 ms.
	 */
	private static void flush(DataSynchronizer sync)
	{
		assertTrue(sync.flush(5000));
		assertTrue(sync.waitForIdle(5000));
	}
}
