/*
 * Exercises named ActivityDepository instances: brokered adds with conflicts settled by a
 * replaceable resolver, forwarding of property changes from held activities, removal by ID, and
 * Java serialization of a DefaultActivity. listenedDepository adds a depository listener and a
 * property listener that both append to events, so the tests compare one interleaved order of
 * event types and property changes. told keeps the first activity of each depository event, so
 * identity can be checked with assertSame.
 */
package com.solterio.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ActivityDepositoryTest
{
	/** The event types and property changes the listeners heard, in order. */
	private final List events = new ArrayList();
	/** The activities of the depository events. */
	private final List told = new ArrayList();

	/**
	 * Every activity gets the same base range, 1000 to 2000 ms, so conflicts between activities
	 * with the same ID turn only on lastModified.
	 */
	private DefaultActivity activity(String id, long lastModified)
	{
		DefaultActivity a = new DefaultActivity(new ImmutableDateRange(1000L, 2000L), id);
		a.setLastModified(lastModified);
		return a;
	}

	private ActivityDepository listenedDepository(String name)
	{
		// Each name gives its own depository, as the empty "other" instance at the end shows, so
		// this test's activities stay apart from other tests.
		ActivityDepository depot = ActivityDepository.getInstance(name);
		depot.addDepositoryListener(new TimeSpanListListener() {
			public void timeSpanListChanged(TimeSpanListEvent e) {
				events.add(Integer.valueOf(e.getType()));
				// Only the first time span of each event is kept; these events each concern one
				// activity.
				told.add(e.getTimeSpans()[0]);
			}
		}, false);
		depot.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				events.add(e.getPropertyName() + "=" + e.getNewValue());
			}
		}, false);
		return depot;
	}

	@Test
	public void brokersAddAndRemoveWithTheResolverDecidingConflicts()
	{
		// Asking with no name and with a null name gives the same default instance.
		assertSame(ActivityDepository.getInstance(), ActivityDepository.getInstance(null));
		ActivityDepository depot = listenedDepository("conflicts");

		DefaultActivity first = activity("a", 100L);
		// The last argument reaches listeners as the event type: events starts with 3 from this
		// add.
		depot.addBrokedActivity(first, "user", 3);
		// The default resolver keeps the one modified last: an older one is dropped silently,
		// a newer one replaces it and is told as an update.
		depot.addBrokedActivity(activity("a", 50L), "poll", 0);
		assertSame(first, depot.getActivity("a"));
		DefaultActivity newer = activity("a", 200L);
		// Replacing the held activity adds type 2 to events, with newer as the activity told.
		depot.addBrokedActivity(newer, "poll", 0);
		assertSame(newer, depot.getActivity("a"));

		// A resolver returning null keeps the current one.
		depot.setActivityResolver(new ActivityResolver() {
			public Activity resolve(Activity current, Activity adding, Object broker) {
				return null;
			}
		});
		depot.addBrokedActivity(activity("a", 300L), "poll", 0);
		assertSame(newer, depot.getActivity("a"));

		// Property changes of held activities reach the depository's listeners; of replaced ones not.
		first.setSummary("old");
		// Only "summary=Lunch" is heard, because first was replaced and its changes are no longer
		// forwarded.
		newer.setSummary("Lunch");

		// Removing goes by ID and tells the held instance; -1 tells nothing.
		depot.removeBrokedActivity(activity("a", 0L), 4);
		assertNull(depot.getActivity("a"));
		// After the removal, changes to newer no longer reach the depository's listeners.
		newer.setSummary("gone");
		DefaultActivity b = activity("b", 0L);
		depot.addBrokedActivity(b, -1);
		depot.removeBrokedActivity(b, -1);
		assertEquals(0, depot.getBrokedActivities().size());

		// Trace: 3 from the first add, nothing from the older duplicate, 2 from newer, nothing
		// from the null resolver, the summary change, then 4 from the removal.
		assertEquals(Arrays.asList(new Object[] {Integer.valueOf(3), Integer.valueOf(2), "summary=Lunch", Integer.valueOf(4)}), events);
		assertSame(first, told.get(0));
		assertSame(newer, told.get(1));
		assertSame(newer, told.get(2));
		assertEquals(0, ActivityDepository.getInstance("other").getBrokedActivities().size());
	}

	@Test
	public void anActivityReadBackKeepsItsPropertiesAndTakesListeners() throws Exception
	{
		DefaultActivity a = activity("ser", 100L);
		a.setSummary("Lunch");
		a.setCategoryIDs(new Object[] {"work"});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(a);
		out.close();
		// The activity is written to a byte array and read back as a separate object.
		DefaultActivity read = (DefaultActivity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("ser Lunch 1000-2000 true", read.getID() + " " + read.getSummary() + " " + read.getBaseDateRange().getStartMillis()
				+ "-" + read.getBaseDateRange().getEndMillis() + " " + read.isCategory("work"));
		// The read copy accepts a new listener and reports its next change to it, so its listener
		// support works after deserialization.
		read.addPropertyListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				events.add(e.getPropertyName() + "=" + e.getNewValue());
			}
		});
		read.setSummary("Dinner");
		assertEquals("[summary=Dinner]", events.toString());
	}
}
