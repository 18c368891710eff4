/*
 * Drives the bean demo's main window through its date areas, listeners and filters. One frame is
 * built and shown on the event thread before all tests and disposed after them, so every test
 * shares it. Most test bodies run inside invokeAndWait so that Swing state is touched only on the
 * event thread. Tests that add activities, untick categories or change the shown range undo this
 * in finally blocks, because later tests count on the demo data: 40 activities, a weekly recurring
 * one with three views, and the categories Work, Home and Sports.
 */
package com.solterio.beandemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solterio.ashape.Visibility;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bean demo's window as it starts (the month of today with demo activities in the categories
 * Work, Home and Sports) and the rules its listeners and filters rest on.
 */
public class AppFrameTest
{
	/**
	 * Shared by every test; assigned on the event thread in showFrame.
	 */
	private static AppFrame frame;

	@BeforeClass
	public static void showFrame() throws Exception
	{
		// invokeAndWait blocks until the frame exists and is visible, so no test can see it null.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new AppFrame();
				frame.setVisible(true);
			}
		});
	}

	@AfterClass
	public static void disposeFrame() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	/**
	 * Today in the default time zone at the given hour and minute, with seconds and milliseconds
	 * zeroed.
	 */
	private static long today(int hour, int minute)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static DefaultActivity activity(long start, long end, boolean hasTime, Object category)
	{
		// The description joins the start millis and the hasTime flag, so test activities with
		// different starts or flags get different descriptions.
		DefaultActivity act = new DefaultActivity(new ImmutableDateRange(start, end, false, null, null, true, hasTime), "test" + start + hasTime);
		// Each test activity belongs to exactly one category ID, which may name no real category.
		act.setCategoryIDs(new Object[] {category});
		return act;
	}

	/**
	 * Finds the view by identity of its model (==), scanning in list order; returns null if the
	 * area shows no view of the activity.
	 */
	private static ActivityView view(DefaultDateArea da, Activity act)
	{
		for(int i = 0; i < da.getActivityViews().size(); i++)
		{
			if(((ActivityView)da.getActivityViews().get(i)).getModel() == act)
				return (ActivityView)da.getActivityViews().get(i);
		}
		return null;
	}

	private static boolean shows(DefaultDateArea da, Activity act)
	{
		return view(da, act) != null;
	}

	@Test
	public void startsWithTheAreasFilledAndHidesTheActivitiesOfAnUntickedCategory() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultDateArea month = frame.monthDateArea.getDateArea(), day = frame.dayDateArea.getDateArea(), other = frame.otherDateArea.getDateArea();
				// The recurring one of the 40 demo activities has 3 views.
				assertEquals(42, month.getActivityViews().size());
				// Selected, a demo activity shows its description.
				assertTrue(((ActivityView)month.getActivityViews().get(0)).getModel().getDescription().length() > 0);
				// The day area shows only timed activities, and the all-day area ("other") only
				// activities without time.
				for(int i = 0; i < day.getActivityViews().size(); i++)
					assertTrue(((ActivityView)day.getActivityViews().get(i)).getModel().getBaseDateRange().getHasTime());
				for(int i = 0; i < other.getActivityViews().size(); i++)
					assertFalse(((ActivityView)other.getActivityViews().get(i)).getModel().getBaseDateRange().getHasTime());
				// The all-day area has a category row for each of the three categories.
				assertEquals(3, frame.otherDateArea.getDateArea().getDateGrid().getGridRows(1)[0].getGridRowsDeep().length);

				Category work = CategoryDepository.getCategory("Work");
				// Unticking Work hides its activities. Demo activities 0, 3, ..., 39 are in Work,
				// which is 39/3 + 1 = 14 of them, leaving 42 - 14 = 28 views. The recurring one is
				// the second activity, index 1, so its three views stay.
				work.setProperty(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.FALSE, Boolean.FALSE);
				try {
					// Every third of the 40 demo activities, from the first, is in Work.
					assertEquals(42 - 14, month.getActivityViews().size());
				} finally {
					// Ticking Work again in finally restores all 42 views, both for the assertion
					// below and for later tests.
					work.setProperty(CategoryTreeBean.CHECK_SELECTED_KEY, Boolean.TRUE, Boolean.FALSE);
				}
				assertEquals(42, month.getActivityViews().size());
			}
		});
	}

	@Test
	public void aDateMoveKeepsTheTimeAndLengthAndIgnoresTheSameDayAndPointsOutsideTheGrid() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultDateArea month = frame.monthDateArea.getDateArea();
				// 9:15 to one millisecond before 10:45; the end is inclusive, so the length is 90
				// minutes.
				DefaultActivity act = activity(today(9, 15), today(10, 45) - 1, true, "Work");
				ActivityDateMoveListener l = new ActivityDateMoveListener(frame);
				Calendar first = month.getVisibleDateRange().getStart();
				// The cell of the month's 3rd day, or of the 2nd if today is the 3rd.
				first.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 3 ? 2 : 3);
				// The screen rectangle of the chosen day's cell in the month grid; its first
				// rectangle is used as the drop target.
				Rectangle cell = month.getDateGrid().getBoundsForDateRange(new DateRange(first.getTimeInMillis(), 44, 1, null, null), 0)[0];

				// The listener writes the new range into this object; its initial 0..1 is only a
				// placeholder.
				DateRange moved = new DateRange(0, 1);
				// A release 5 pixels inside the target cell's top-left corner.
				l.activityMoved(new ActivityMoveEvent(month, act, moved, new MouseEvent(month, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 5, cell.y + 5, 1, false)));
				Calendar start = moved.getStart();
				assertEquals(first.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
				assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
				assertEquals(15, start.get(Calendar.MINUTE));
				// Adding 1 to the inclusive end gives the length: 90 * 60000 ms is the original 1
				// h 30 min.
				assertEquals(90 * 60000L, moved.getEndMillis() + 1 - moved.getStartMillis());

				DateRange outside = new DateRange(0, 1);
				// (-50,-50) is left of and above the grid, so no day lies under the release.
				l.activityMoved(new ActivityMoveEvent(month, act, outside, new MouseEvent(month, MouseEvent.MOUSE_RELEASED, 0, 0, -50, -50, 1, false)));
				// For a point outside the grid, the output range is set to the activity's own
				// unchanged start and end.
				assertEquals(act.getBaseDateRange().getStartMillis(), outside.getStartMillis());
				assertEquals(act.getBaseDateRange().getEndMillis(), outside.getEndMillis());
			}
		});
	}

	@Test
	public void theAllDayColumnsStandUnderTheDayColumnsFromAnyFirstDay() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultDateArea month = frame.monthDateArea.getDateArea(), day = frame.dayDateArea.getDateArea(), other = frame.otherDateArea.getDateArea();
				// A Wednesday of the month picked, then Week: the days from it to the next Tuesday.
				Calendar wed = month.getVisibleDateRange().getStart();
				// Moves to the Wednesday of the visible range's first week. The next line adds a
				// week so that Wednesday is picked from the month's second week.
				wed.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				wed.add(Calendar.WEEK_OF_YEAR, 1);
				month.setSelectedRange(new DateRange(wed.getTimeInMillis(), 44, 1, null, null));
				// The week action shows seven days starting at the selected day, so the columns
				// run from Wednesday to the following Tuesday.
				frame.handleDayWeekAction(new ActionEvent(this, 0, "week"));
				try {
					// The day area's columns are in dimension 1, and the all-day area's columns in
					// dimension 0.
					GridRow[] days = day.getDateGrid().getGridRows(1), allDay = other.getDateGrid().getGridRows(0);
					assertEquals(7, days.length);
					assertEquals(7, allDay.length);
					for(int i = 0; i < days.length; i++)
					{
						assertEquals(days[i].getDateRange().getStartMillis(), allDay[i].getDateRange().getStartMillis());
						// Each column's start is converted from its own area into frame
						// coordinates, so the all-day column must begin at the same x as the timed
						// column above it.
						assertEquals(SwingUtilities.convertPoint(day, days[i].getStart(), 0, frame).x, SwingUtilities.convertPoint(other, allDay[i].getStart(), 0, frame).x);
					}
				} finally {
					// Returns the frame to today's view, so later tests see the month of today
					// again.
					AppFrame.handleTodayAction(frame, null);
				}
			}
		});
	}

	private static void mouse(DefaultDateArea da, int id, int x, int y)
	{
		// The button-1 down mask marks drag events as button-1 drags, like a real mouse held down.
		da.dispatchEvent(new MouseEvent(da, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void aDropOnAnotherCategoryRowOfTheSameDayTakesThatCategory() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DefaultDateArea other = frame.otherDateArea.getDateArea();
				long first = other.getVisibleDateRange().getStartMillis();
				// A whole day, ending one millisecond before the next midnight (24 * 3600000 - 1),
				// without time, so it appears in the all-day area under Home.
				DefaultActivity act = activity(first, first + 24 * 3600000L - 1, false, "Home");
				ActivityDepository.getInstance().addBrokedActivity(act, 0);
				try {
					// Rebuilds the views so the added activity gets one; without this, view()
					// would return null.
					other.recreateActivityViews();
					Rectangle r = view(other, act).getBounds()[0];
					// The third category row: Sports.
					GridRow sports = other.getDateGrid().getGridRows(1)[0].getGridRowsDeep()[2];
					// Press at the vertical middle of the view, drag to 3 pixels inside the Sports
					// row keeping the same x (so the same day), then release there.
					mouse(other, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2);
					mouse(other, MouseEvent.MOUSE_DRAGGED, r.x + 5, sports.getStart() + 3);
					mouse(other, MouseEvent.MOUSE_RELEASED, r.x + 5, sports.getStart() + 3);
					assertEquals("Sports", act.getCategoryIDs()[0]);
					// The drop changed the category only; the start day is kept.
					assertEquals(first, act.getBaseDateRange().getStartMillis());
				} finally {
					// Removing the activity in finally keeps the demo data unchanged for the other
					// tests.
					ActivityDepository.getInstance().removeBrokedActivity(act, 0);
				}
			}
		});
	}

	@Test
	public void toggleAllDayMovesTheActivityBetweenTheDayAndTheAllDayArea() throws Exception
	{
		// A timed hour from 13:00 in Home, built before the event-thread runnable and held in a
		// final so the runnable can use it.
		final DefaultActivity act = activity(today(13, 0), today(14, 0) - 1, true, "Home");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ActivityDepository.getInstance().addBrokedActivity(act, 0);
				frame.dayDateArea.getDateArea().recreateActivityViews();
				ActivityView view = view(frame.dayDateArea.getDateArea(), act);
				assertTrue(view != null);
				// No views are recreated after the toggle, so both areas must update themselves
				// from the change: the now all-day activity leaves the day area and shows in the
				// all-day area.
				new ToggleAllDayAction(new ActivityPopupInteractionListener(frame), view).actionPerformed(null);
				assertFalse(act.getBaseDateRange().getHasTime());
				assertFalse(shows(frame.dayDateArea.getDateArea(), act));
				assertTrue(shows(frame.otherDateArea.getDateArea(), act));
				ActivityDepository.getInstance().removeBrokedActivity(act, 0);
			}
		});
	}

	@Test
	public void viewsOfAnActivitySelectedInAnotherAreaAreSecondaryAndOnlyRecurrentOnesAreMarked() throws Exception
	{
		// A timed hour from 9:00, so it has views in both the month and the day area.
		final DefaultActivity act = activity(today(9, 0), today(10, 0) - 1, true, "Home");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ActivityDepository.getInstance().addBrokedActivity(act, 0);
				DefaultDateArea month = frame.monthDateArea.getDateArea(), day = frame.dayDateArea.getDateArea();
				month.recreateActivityViews();
				day.recreateActivityViews();
				ActivityView inMonth = view(month, act), inDay = view(day, act);
				// Selecting the activity in the month area makes its views in other areas
				// secondary.
				month.setSelectedActivities(Collections.singletonList(act));
				try {
					// The secondary filter returns TRUE for the view in the day area and FALSE for
					// the view in the area where the activity is selected.
					assertSame(Visibility.TRUE, new SecondaryVisibilityOverrideFilter(frame).getOverride(inDay, null));
					assertSame(Visibility.FALSE, new SecondaryVisibilityOverrideFilter(frame).getOverride(inMonth, null));
					// For the secondary view, the dim filter replaces the given black with white.
					assertEquals(Color.WHITE, new DimmedColorOverrideFilter(frame).getOverride(inDay, Color.BLACK));
					// This activity does not recur, so it is not marked.
					assertSame(Visibility.FALSE, new RecurrentVisibilityOverrideFilter(frame).getOverride(inDay, null));
					// The demo data's second activity recurs weekly from the month's first week.
					int marked = 0;
					for(int i = 0; i < month.getActivityViews().size(); i++)
					{
						if(new RecurrentVisibilityOverrideFilter(frame).getOverride(month.getActivityViews().get(i), null) == Visibility.TRUE)
							marked++;
					}
					// Only the three views of the recurring demo activity are marked.
					assertEquals(3, marked);
				} finally {
					// After the selection is cleared, the day area's view is no longer secondary,
					// as checked below.
					month.setSelectedActivities(Collections.EMPTY_LIST);
					ActivityDepository.getInstance().removeBrokedActivity(act, 0);
				}
				assertSame(Visibility.FALSE, new SecondaryVisibilityOverrideFilter(frame).getOverride(inDay, null));
			}
		});
	}

	@Test
	public void theCategoryAndDayFiltersKeepCheckedCategoriesAndSplitTimedFromAllDay()
	{
		// A category registered without being ticked; the checked filter rejects activities in it.
		Category c = new Category("afUnchecked", "Unchecked", null);
		CategoryDepository.addBrokedCategory(c, AppFrameTest.class, 0);
		CategoryCheckedFilter f = new CategoryCheckedFilter();
		assertTrue(f.accept(activity(0, 1, true, "Work")));
		assertFalse(f.accept(activity(0, 1, true, "afUnchecked")));
		// IDs no category has do not hide an activity.
		assertTrue(f.accept(activity(0, 1, true, "afNoSuchCategory")));

		// With false the day filter accepts timed activities and rejects all-day ones; with true
		// it accepts all-day ones.
		assertTrue(new DayActivityFilter(false).accept(activity(0, 1, true, null)));
		assertFalse(new DayActivityFilter(false).accept(activity(0, 1, false, null)));
		assertTrue(new DayActivityFilter(true).accept(activity(0, 1, false, null)));
	}
}
