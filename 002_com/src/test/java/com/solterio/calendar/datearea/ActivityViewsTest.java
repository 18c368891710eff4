/*
 * Drives a month-view date area through its bean on the Swing event thread. Each test puts
 * one-hour activities into the activity depository, builds and lays out the area at a fixed size,
 * then reads view bounds or dispatches mouse events straight to the area. Three listeners feed one
 * list, so assertions check the kind and order of interaction, move and date change events
 * together. Component.dispatchEvent runs the handlers before it returns, so each assertion can
 * follow its mouse event directly. Every activity added is remembered and taken out of the
 * depository again after the test, so tests do not see each other's activities.
 */
package com.solterio.calendar.datearea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.beans.ActivityAShapeBean;
import com.solterio.beans.DateAreaBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Activities of the depository in a month area of a <code>DateAreaBean</code> (January 2007, day
 * cells in week rows): laid out in their day cells, clicked, dragged to another day, and a date
 * range selected with the mouse.
 */
public class ActivityViewsTest
{
    /**
     * Every activity that add put into the depository, in the order added; the cleanup removes
     * exactly these.
     */
    private final List added = new ArrayList();
    /**
     * Interaction, move and date change events in arrival order. Tests cast by index, so an event
     * of an unexpected kind at that index fails with a ClassCastException.
     */
    private final List events = new ArrayList();
    /**
     * Set by createArea; view, dayCell and mouse all read the area and so need createArea first.
     */
    private DateAreaBean bean;
    private DefaultDateArea area;

    /**
     * JUnit runs this after each test, failing ones included; it passes the same -1 that add used
     * when adding.
     */
    @After
    public void removeActivities()
    {
        for(int i = 0; i < added.size(); i++)
            ActivityDepository.getInstance().removeBrokedActivity((Activity)added.get(i), -1);
    }

    /**
     * Local-time milliseconds of hour:00 on the given day of the month, in the default time zone.
     * Calendar is lenient by default, so hour 24 rolls over: millis(10, 24) equals millis(11, 0).
     */
    private static long millis(int day, int hour)
    {
        Calendar cal = Calendar.getInstance();
        // Without clear, the seconds and milliseconds of the current time would stay in the
        // calendar, since the five-field set leaves them untouched, and ranges would no longer
        // start on the hour.
        cal.clear();
        cal.set(2007, Calendar.JANUARY, day, hour, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Builds a one-hour activity whose summary is its id, registers it and records it for cleanup.
     * The caller can still set categories or a recurrence on the returned activity before
     * createArea builds the views.
     */
    private Activity add(String id, int day, int hour, String paintContext)
    {
        // The end is inclusive, one millisecond before the next hour: add("a", 10, 9, null) covers
        // 09:00:00.000 to 09:59:59.999 on the 10th.
        DefaultActivity act = new DefaultActivity(new ImmutableDateRange(millis(day, hour), millis(day, hour + 1) - 1, false, TimeZone.getDefault(), Locale.getDefault()), id);
        act.setSummary(id);
        act.setPaintContext(paintContext);
        ActivityDepository.getInstance().addBrokedActivity(act, -1);
        added.add(act);
        return act;
    }

    /** The month area, 700 x 500, with the Google demo's layout, the listeners recording the events. */
    private void createArea()
    {
        bean = new DateAreaBean();
        // The whole month, from the first millisecond of the 1st to the last of the 31st.
        bean.setVisibleDateRangeString("20070101T000000000-20070131T235959999");
        // The first test asserts against these numbers: the 2 and -1 horizontal offsets, the 18
        // from the top and the 16-pixel heights. A view spans from cell x + 2 to one pixel before
        // the cell's right edge, so its width is the cell width - 3.
        bean.setActivityLayouts(new ActivityLayout[] {new TimeBoundsLayout(new AtFixed(0f), new AtStart(2f), new AtEnd(-1f), new AtStart(18f), new AtEnd(-2f), 2,
                new AtFixed(16f), new AtFixed(16f), new AtFixed(16f), null, new BoundaryRounder(Integer.valueOf(44), true, true, false, null, null, Integer.valueOf(0)))});
        area = bean.getDateArea();
        // The area is never shown in a window, so it gets its size and layout here; the pixel
        // assertions depend on the 700 x 500 size.
        area.setSize(700, 500);
        area.doLayout();
        // All three listeners append to the same list, keeping their relative order.
        bean.addInteractionListener(new InteractionListener() {
            public void interactionOccured(InteractionEvent e) {
                events.add(e);
            }
        });
        bean.addActivityMoveListener(new ActivityMoveListener() {
            public void activityMoved(ActivityMoveEvent e) {
                events.add(e);
            }
        });
        bean.addDateChangeListener(new DateChangeListener() {
            public void dateRangeChanged(DateChangeEvent e) {
                events.add(e);
            }
        });
    }

    /**
     * Finds the view whose model is the activity itself, compared by identity, and returns the
     * first in the area's list. A recurring activity has several views, so only its first is
     * found; a filtered-out activity gives null.
     */
    private ActivityView view(Activity act)
    {
        for(int i = 0; i < area.getActivityViews().size(); i++)
        {
            ActivityView v = (ActivityView)area.getActivityViews().get(i);
            if(v.getModel() == act)
                return v;
        }
        return null;
    }

    /**
     * Bounds of the whole day, from its midnight to one millisecond before the next. In the month
     * grid a day is one cell, so the first rectangle returned is that cell.
     */
    private Rectangle dayCell(int day)
    {
        return area.getDateGrid().getBoundsForDateRange(new ImmutableDateRange(millis(day, 0), millis(day + 1, 0) - 1), 0)[0];
    }

    /**
     * Dispatches a synthetic mouse event at area coordinates. Only button 1 gets its down mask and
     * only button 3 is flagged as popup trigger, so the outcome does not depend on the platform's
     * own popup gesture.
     */
    private void mouse(int id, int x, int y, int clicks, int button)
    {
        area.dispatchEvent(new MouseEvent(area, id, System.currentTimeMillis(), button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks, button == MouseEvent.BUTTON3, button));
    }

    /**
     * Runs the body on the event thread and blocks until it ends. An assertion error thrown there
     * comes back wrapped in InvocationTargetException, so a failed check still fails the test.
     */
    private void onEventThread(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void activitiesAreLaidOutInTheirDayCells() throws Exception
    {
        onEventThread(new Runnable() {
            public void run() {
                Activity a = add("a", 10, 9, null), b = add("b", 10, 14, null), c = add("c", 12, 9, null);
                // The only activity with a category, so the filter below drops it.
                add("outside", 5, 9, null).setCategoryIDs(new Object[] {"hidden"});
                // Weekly from Monday 22nd: the 22nd and the 29th are in January.
                add("weekly", 22, 9, null).setRecurrence(new RecurrenceRule(Calendar.WEEK_OF_YEAR));
                createArea();
                // Accepts only activities with no category IDs; although it is set after
                // createArea, the 5th's activity is still missing when the views are counted.
                area.setActivityViewFilter(new com.solterio.util.filter.Filter() {
                    public boolean accept(Object o) {
                        return ((Activity)o).getCategoryIDs() == null;
                    }

                    public String getName() {
                        return "noCategory";
                    }
                });

                // Each view lies in its day cell, under the 18 pixels of the label; the two views
                // of the 10th are put one under the other.
                Rectangle a1 = view(a).getBounds()[0], b1 = view(b).getBounds()[0], c1 = view(c).getBounds()[0];
                // b sits 18 pixels below a: a's 16-pixel height plus 2.
                Rectangle day10 = dayCell(10);
                assertEquals(new Rectangle(day10.x + 2, day10.y + 18, day10.width - 3, 16), a1);
                assertEquals(new Rectangle(day10.x + 2, day10.y + 36, day10.width - 3, 16), b1);
                // c is alone in its cell, so only its containment and its 18-pixel offset from the
                // cell top are checked.
                assertTrue(dayCell(12).contains(c1));
                assertEquals(18, c1.y - dayCell(12).y);
                // A view for each recurrence in the month; the filter leaves out the activity with a category.
                assertEquals(5, area.getActivityViews().size());
                // The last view in the list is the occurrence on the 29th.
                assertEquals(18, ((ActivityView)area.getActivityViews().get(4)).getBounds()[0].y - dayCell(29).y);
                assertTrue(dayCell(29).contains(((ActivityView)area.getActivityViews().get(4)).getBounds()[0]));
            }
        });
    }

    @Test
    public void clickAndPopupTriggerFireInteractionEventsOfTheView() throws Exception
    {
        onEventThread(new Runnable() {
            public void run() {
                Activity a = add("a", 10, 9, null);
                createArea();
                Rectangle r = view(a).getBounds()[0];
                int x = r.x + 5, y = r.y + 5;
                // A press, release, single click, double click and button 3 press are sent in that
                // order.
                mouse(MouseEvent.MOUSE_PRESSED, x, y, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_RELEASED, x, y, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_CLICKED, x, y, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_CLICKED, x, y, 2, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_PRESSED, x, y, 1, MouseEvent.BUTTON3);

                // Three events for five mouse events: press and release fire none of their own,
                // each click fires one, and the button 3 press fires the popup event.
                assertEquals(3, events.size());
                InteractionEvent e = (InteractionEvent)events.get(0);
                assertEquals("clicked", e.getCommand().getValue());
                // The interactor's interacted object is the view, whose model is the activity.
                assertSame(a, ((ActivityView)e.getInteractor().getInteracted()).getModel());
                assertEquals("doubleClicked", ((InteractionEvent)events.get(1)).getCommand().getValue());
                assertEquals("popupTriggger", ((InteractionEvent)events.get(2)).getCommand().getValue());
                // Handling these events also left the view selected.
                assertTrue(area.isSelected(view(a)));
            }
        });
    }

    @Test
    public void draggingToAnotherDayMovesTheActivityAfterTheListeners() throws Exception
    {
        onEventThread(new Runnable() {
            public void run() {
                Activity a = add("a", 10, 9, null);
                // Its paint context is the one the read-only bean below carries.
                Activity fixed = add("fixed", 17, 9, "viewsTestReadOnly");
                // Only the shared paint context links this non-draggable bean to "fixed"; it is
                // passed nowhere else.
                ActivityAShapeBean readOnly = new ActivityAShapeBean();
                readOnly.setDraggable(false);
                readOnly.setPaintContext("viewsTestReadOnly");
                createArea();

                Rectangle r = view(a).getBounds()[0], to = dayCell(12);
                mouse(MouseEvent.MOUSE_PRESSED, r.x + 10, r.y + 5, 1, MouseEvent.BUTTON1);
                // Over the 11th, then the 12th: the view follows the mouse cell by cell.
                mouse(MouseEvent.MOUSE_DRAGGED, dayCell(11).x + 10, r.y + 5, 1, MouseEvent.BUTTON1);
                // The x keeps the press point's offset inside the cell, shifted to the 12th. y
                // stays the same because the 10th, 11th and 12th share one week row.
                mouse(MouseEvent.MOUSE_DRAGGED, to.x + 10 + r.x - dayCell(10).x, r.y + 5, 1, MouseEvent.BUTTON1);
                // Before the release, the view already shows the 12th at 09:00.
                assertEquals(millis(12, 9), view(a).getViewDateRange().getStartMillis());
                mouse(MouseEvent.MOUSE_RELEASED, to.x + 10 + r.x - dayCell(10).x, r.y + 5, 1, MouseEvent.BUTTON1);

                // The move event is the first in the list, so the press and drags fired no
                // interaction event before it.
                ActivityMoveEvent e = (ActivityMoveEvent)events.get(0);
                assertSame(area, e.getSource());
                assertSame(a, e.getActivity());
                // The moved range keeps the one-hour length: 09:00 to one millisecond before 10:00
                // on the 12th.
                assertEquals(millis(12, 9), e.getNewRange().getStartMillis());
                assertEquals(millis(12, 10) - 1, e.getNewRange().getEndMillis());
                // The activity's own base range has moved too, and its view now lies in the new
                // cell.
                assertEquals(millis(12, 9), a.getBaseDateRange().getStartMillis());
                assertTrue(dayCell(12).contains(view(a).getBounds()[0]));

                // A view whose bean is not draggable does not move.
                Rectangle f = view(fixed).getBounds()[0];
                // The drag goes one cell width to the right, which for a draggable view would be
                // the next day.
                mouse(MouseEvent.MOUSE_PRESSED, f.x + 10, f.y + 5, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_DRAGGED, f.x + 10 + to.width, f.y + 5, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_RELEASED, f.x + 10 + to.width, f.y + 5, 1, MouseEvent.BUTTON1);
                // Only a's move event is still in the list: the read-only view fired neither a
                // move nor an interaction event.
                assertEquals(1, events.size());
                assertEquals(millis(17, 9), fixed.getBaseDateRange().getStartMillis());
            }
        });
    }

    @Test
    public void draggingOverCellsSelectsTheRoundedRange() throws Exception
    {
        onEventThread(new Runnable() {
            public void run() {
                createArea();
                bean.setSelectionType(1);
                bean.setSelectionBoundaryType(43);
                Rectangle from = dayCell(10), to = dayCell(11);
                // Press and drag 30 pixels below the cell tops.
                mouse(MouseEvent.MOUSE_PRESSED, from.x + 5, from.y + 30, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_DRAGGED, to.x + 5, to.y + 30, 1, MouseEvent.BUTTON1);
                // Dragging alone fires no date change; the release does.
                assertTrue(events.isEmpty());
                mouse(MouseEvent.MOUSE_RELEASED, to.x + 5, to.y + 30, 1, MouseEvent.BUTTON1);

                // Wednesday 10th to Thursday 11th, rounded out to the week.
                DateChangeEvent e = (DateChangeEvent)events.get(0);
                assertEquals(2, e.getType());
                // A Calendar of the default locale gives the first day of the week, on which the
                // rounded start must fall.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(e.getNewRange().getStartMillis());
                assertEquals(cal.getFirstDayOfWeek(), cal.get(Calendar.DAY_OF_WEEK));
                assertTrue(e.getNewRange().isContaining(millis(11, 12), false));
                // One week: 7 x 24 x 3,600,000 = 604,800,000 milliseconds.
                assertEquals(7 * 24 * 3600000L, e.getNewRange().getMillisSpanned(false, true));
                // The area keeps the event's range as its selection.
                assertEquals(e.getNewRange(), area.getSelectedRange().getImmutable());

                // A click on a cell selects its week.
                Rectangle day20 = dayCell(20);
                // A press and release at one place with no drag between them.
                mouse(MouseEvent.MOUSE_PRESSED, day20.x + 5, day20.y + 30, 1, MouseEvent.BUTTON1);
                mouse(MouseEvent.MOUSE_RELEASED, day20.x + 5, day20.y + 30, 1, MouseEvent.BUTTON1);
                // The click's event is second in the list, and its range holds noon of the 20th.
                assertTrue(((DateChangeEvent)events.get(1)).getNewRange().isContaining(millis(20, 12), false));
            }
        });
    }
}
