/*
 * Builds and wires the demo window. initComponents creates the demo data, the shared activity
 * shape, four date areas and the controls, so it must run before the constructor attaches
 * listeners, view filters and the static overrides that decide how activity views paint. showMonth
 * sets the month range and then the day and other ranges through showDays, which always gives
 * those two areas one shared range; dayCount, changed only by handleDayWeekAction, decides how
 * many days that is. Most handlers are static, take the frame as their first argument and act on
 * its area fields; isSelected, isHighlighted and isSecondary answer for a single activity view.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.MouseInteractionEvent;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.beans.ActivityAShapeBean;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DateHeaderBean;
import com.solterio.beans.DemoDataBean;
import com.solterio.beans.GridDimensionLayoutBean;
import com.solterio.beans.WestCategoryHeaderBean;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.util.LicenseValidator;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.filter.AndFilter;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

/**
 * The bean demo: a month area, a day area (the timed activities of the chosen days in hour rows),
 * the same days' all-day activities in the "other" area, in category rows that take category
 * drops, and an overview of months, with demo activities, a check-box category tree and the
 * controls of the action listeners. The overrides of the activity views are installed for all
 * views: selected views get a gradient and white texts and show their description, the outline is
 * shown faded only for highlighted (mouse over) and secondary views, the title is the start time
 * and the summary unless the mouse is over the view, recurrent views have a mark at their top right
 * (white on highlighted, secondary and selected views) and secondary views a bar at their left.
 * <p>
 * A view is secondary when its activity is selected in another of the four areas but not in its
 * own. <code>handlePreviousMonthAction</code>, <code>handleTodayAction</code> and
 * <code>handleNextMonthAction</code> are the previous, today and
 * next buttons moving the month area a month (the day areas follow to its first day, or to today),
 * <code>handleDayWeekAction</code> switches the day areas between one day and a week by the action
 * command ("day", "week") of its buttons, and <code>handleRowsAction</code> is the check box
 * showing or hiding the category rows. <code>handleInteraction</code> and
 * <code>handleMouseInteraction</code> print the interaction they get; the first also repaints the
 * areas, as a click changes which views are secondary.
 */
public class AppFrame extends JFrame
{
	/**
	 * Package visible so the static handlers, which get the frame as an argument, can reach the
	 * areas; isSecondary walks all four.
	 */
	DateAreaBean monthDateArea;
	DateAreaBean dayDateArea;
	DateAreaBean otherDateArea;
	DateAreaBean overviewDateArea;
	Component labelPanel;

	private CategoryTreeBean categoryTree;
	private DemoDataBean demoDataBean;
	private WestCategoryHeaderBean categoryHeader;
	private ActivityAShapeBean activityShape;
	/**
	 * Days shown in the day areas, 1 or 7 as set by handleDayWeekAction; it starts at 7 to agree
	 * with the Week toggle that initComponents builds selected.
	 */
	private int dayCount = 7;

	public AppFrame()
	{
		setTitle("Bean Demo  (Component Version: " + LicenseValidator.getComponentVersion() + ")");

		initComponents();

		// The demo data, made as the month is shown, holds the categories.
		showMonth(System.currentTimeMillis());
		// The category root and header are set after showMonth, and they are what handleRowsAction
		// later clears or restores.
		otherDateArea.setCategoryRoot(demoDataBean);
		otherDateArea.setCategoryHeader(categoryHeader);

		monthDateArea.addActivityMoveListener(new ActivityDateMoveListener(this));
		otherDateArea.addActivityMoveListener(new ActivityCategoryMoveListener(this));
		// The overview area is left out, so it gets no popup, forwarding or tooltip listeners.
		DateAreaBean[] areas = {monthDateArea, dayDateArea, otherDateArea};
		for(int i = 0; i < areas.length; i++)
		{
			areas[i].addInteractionListener(new ActivityPopupInteractionListener(this));
			areas[i].addInteractionListener(new InteractionForwarder(this));
			areas[i].setToolTipProvider(new ActivityTooltipProvider(this));
		}
		monthDateArea.getDateArea().setActivityViewFilter(new CategoryCheckedFilter());
		// The day and other areas share the category filter and differ only in the
		// DayActivityFilter flag, false here and true for the other area.
		dayDateArea.getDateArea().setActivityViewFilter(new AndFilter(new CategoryCheckedFilter(), new DayActivityFilter(false)));
		otherDateArea.getDateArea().setActivityViewFilter(new AndFilter(new CategoryCheckedFilter(), new DayActivityFilter(true)));

		monthDateArea.addDateChangeListener(new StartDateChangeListener(this));
		monthDateArea.addDateChangeListener(new EndDateChangeListener(this));
		overviewDateArea.addDateChangeListener(new ZoomDateChangeListener(this));

		categoryTree.setRootCategoryId(demoDataBean);
		categoryTree.addInteractionListener(new CategoryClickLogger(this));
		categoryTree.addInteractionListener(new PopupLabelListener(this));

		// getShape is called with an empty rectangle just to reach the shape tree, whose root
		// holds the mouse interaction listener set.
		activityShape.getShape(new Rectangle()).getMouseInteractionListeners().add(new MouseInteractionForwarder(this), false);
		// Each override is keyed by a sub shape name and an attribute key; RootAShape.getOverride
		// runs it after the interactors' overrides, hands it the first interactor's interacted
		// object, and skips it when there are no interactors or that object is null.
		ActivityInteractor.setStaticOverride("defaultBackground", AShape.A_PAINT, new GradientOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultBackground", AShape.A_VISIBILITY, new NullOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultOutline", AShape.A_PAINT, new AlphaFadeOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultOutline", AShape.A_SHAPE, new CollapsedRectangleOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultTitleText", AShape.A_PAINT, new SelectedWhiteOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultTitleText", AShape.A_TEXT, new CaptionTextOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultText", AShape.A_PAINT, new HighlightWhiteOverrideFilter(this));
		ActivityInteractor.setStaticOverride("defaultText", AShape.A_VISIBILITY, new SelectedVisibilityOverrideFilter(this));
		// The demo's own parts of the views: a mark on recurrent ones and a bar on secondary ones.
		AShape background = activityShape.getShape(new Rectangle()).getSubShapeDeep("defaultBackground");
		// Built with a null font, so the look and feel label font is used, with null alignments,
		// so the text starts at the start of its bounds, and with anti alias 5, which is not 1 and
		// so turns text anti aliasing on.
		TextAShape recurrenceMark = new TextAShape("recurrenceMark", "\u21bb", new AbsRect(new AtEnd(-12f), new AtStart(0f), new AtEnd(0f), new AtStart(14f), null, null, null), 0, null, new Color(40, 60, 140), null, null, 5);
		recurrenceMark.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);
		background.addSubShape(recurrenceMark);
		// The empty Rectangle is enough because fitShape returns the shape bounds for any
		// Rectangle, so the bar fills whatever its AbsRect gives; the same 5 turns anti aliasing
		// on.
		background.addSubShape(new FillAShape("secondaryBar", new Rectangle(), new AbsRect(new AtStart(0f), new AtStart(0f), new AtStart(4f), new AtEnd(0f), null, null, null), new Color(40, 60, 140), 5));
		// These names must equal the ones given to the two shapes just built, since the overrides
		// are registered by shape name.
		ActivityInteractor.setStaticOverride("recurrenceMark", AShape.A_PAINT, new DimmedColorOverrideFilter(this));
		ActivityInteractor.setStaticOverride("recurrenceMark", AShape.A_VISIBILITY, new RecurrentVisibilityOverrideFilter(this));
		ActivityInteractor.setStaticOverride("secondaryBar", AShape.A_VISIBILITY, new SecondaryVisibilityOverrideFilter(this));

		// Queued on the event dispatch thread, so it runs after the constructor has returned
		// rather than inside it.
		EventQueue.invokeLater(new ScrollToVisibleRangeTask(this));
	}

	private void initComponents()
	{
		// Made first because the month area takes it through setDemoDataBean and the constructor
		// later uses it as the category root and the tree root.
		demoDataBean = new DemoDataBean();
		demoDataBean.setCategories("Work,Home,Sports");
		demoDataBean.setActivityCategories("Work,Home,Sports");
		demoDataBean.setMaxActivityCount(40);
		demoDataBean.setOnlyDesignTime(false);

		activityShape = new ActivityAShapeBean();
		activityShape.setOutlinePaint(new Color(40, 60, 140));
		activityShape.setTextForeground(new Color(60, 60, 60));
		activityShape.setTitleTemplate("($startTime$) $summary$");
		activityShape.setPaintContext(null);

		// Only the month area uses this layout; the day and other areas get their own
		// TimeBoundsLayout instances below.
		ActivityLayout timeLayout = new TimeBoundsLayout(new AtFixed(0f), new AtStart(2f), new AtEnd(-1f), new AtStart(16f), new AtEnd(-2f), 2,
				new AtFixed(16f), new AtFixed(16f), new AtFixed(16f), null, new BoundaryRounder(Integer.valueOf(44), true, true, false, null, null, Integer.valueOf(0)));

		monthDateArea = new DateAreaBean();
		monthDateArea.setDemoDataBean(demoDataBean);
		monthDateArea.setActivityLayouts(new ActivityLayout[] {timeLayout});
		monthDateArea.setLabelDateFormat("d");
		monthDateArea.setLabelAlignX(new AtEnd(-2f));
		monthDateArea.setSelectionType(1);
		// 44 is the same value given to the rounders and to the day area's wrap boundary.
		monthDateArea.setSelectionBoundaryType(44);
		monthDateArea.setHorizontalGridLinePaintEven(new Color(220, 220, 220));
		monthDateArea.setHorizontalGridLinePaintOdd(new Color(220, 220, 220));
		monthDateArea.setVerticalGridLinePaintEven(new Color(220, 220, 220));
		monthDateArea.setVerticalGridLinePaintOdd(new Color(220, 220, 220));

		GridDimensionLayoutBean hourRows = new GridDimensionLayoutBean();
		// Fixed 40 pixel normal row size, used below as the day area's primary dimension layout.
		hourRows.setRowSizeNormal(new SizeSpec(new AtFixed(40f), null, null));
		dayDateArea = new DateAreaBean();
		dayDateArea.setPrimaryDimension(1);
		dayDateArea.setPrimaryDimensionCellType(45);
		dayDateArea.setWrapBoundary(Integer.valueOf(44));
		dayDateArea.setPrimaryDimensionLayout(hourRows);
		dayDateArea.setActivityLayouts(new ActivityLayout[] {new TimeBoundsLayout(new AtFixed(14f), new AtStart(1f), new AtEnd(-1f), new AtStart(2f), new AtEnd(-2f), 1,
				null, null, null, null, null)});
		DateHeaderBean hourHeader = new DateHeaderBean();
		// The header row's cell type, 45, is the same value given above as the area's primary
		// dimension cell type.
		hourHeader.setHeaderRows(new CellDecorationRow[] {new CellDecorationRow(45, new DateFormatList("H:mm", null), new AtFixed(60f), AbsRect.FILL, (Paint[])null,
				new Paint[] {Color.DARK_GRAY}, new DefaultRepetition(0, 1, null, null), new Font[] {new Font("Dialog", Font.PLAIN, 11)}, new Integer[] {null}, new AtFraction(.9f), new AtStart(2f))});
		dayDateArea.setWestDateHeader(hourHeader);
		dayDateArea.setHorizontalGridLinePaintEven(new Color(220, 220, 220));
		dayDateArea.setHorizontalGridLinePaintOdd(new Color(235, 235, 235));
		dayDateArea.setVerticalGridLinePaintEven(new Color(180, 180, 180));
		dayDateArea.setVerticalGridLinePaintOdd(new Color(180, 180, 180));

		categoryHeader = new WestCategoryHeaderBean();
		// $gridRowName$ is the property template form that TextAShape fills in from the root's
		// interactors, leaving nothing when no interactor has the property.
		categoryHeader.setHeaderLevels(new DefaultSubRowLevel[] {new DefaultSubRowLevel("$gridRowName$", new AtFixed(60f), AbsRect.FILL, (Paint)null, Color.DARK_GRAY, null,
				999, new Font("Dialog", Font.PLAIN, 11), null, new AtStart(3f), AtFraction.CENTER, 1, 0)});
		otherDateArea = new DateAreaBean();
		otherDateArea.setWrapBoundary(null);
		otherDateArea.setActivityLayouts(new ActivityLayout[] {new TimeBoundsLayout(new AtFixed(0f), new AtStart(2f), new AtEnd(-1f), new AtStart(2f), new AtEnd(-2f), 2,
				null, null, new AtFixed(16f), null, new BoundaryRounder(Integer.valueOf(44), true, true, false, null, null, Integer.valueOf(0)))});
		DateHeaderBean dayHeader = new DateHeaderBean();
		dayHeader.setHeaderRows(new CellDecorationRow[] {new CellDecorationRow(44, new DateFormatList("EEE d", null), new AtFixed(18f), AbsRect.FILL, (Paint[])null,
				new Paint[] {Color.DARK_GRAY}, new DefaultRepetition(0, 1, null, null), new Font[] {new Font("Dialog", Font.BOLD, 11)}, new Integer[] {null}, new AtFraction(.5f), new AtFraction(.5f))});
		otherDateArea.setNorthDateHeader(dayHeader);
		otherDateArea.setHorizontalGridLinePaintEven(new Color(180, 180, 180));
		otherDateArea.setHorizontalGridLinePaintOdd(new Color(180, 180, 180));
		otherDateArea.setVerticalGridLinePaintEven(new Color(180, 180, 180));
		otherDateArea.setVerticalGridLinePaintOdd(new Color(180, 180, 180));

		GridDimensionLayoutBean monthRows = new GridDimensionLayoutBean();
		monthRows.setRowSizeNormal(new SizeSpec(new AtFixed(18f), null, null));
		overviewDateArea = new DateAreaBean();
		// 42 is the value also passed as this area's selection boundary type and as the month
		// area's range type in showMonth.
		overviewDateArea.setWrapBoundary(Integer.valueOf(42));
		overviewDateArea.setSecondaryDimensionLayout(monthRows);
		overviewDateArea.setLabelDateFormat("d");
		overviewDateArea.setLabelFont(new Font("Dialog", Font.PLAIN, 7));
		overviewDateArea.setSelectionType(1);
		overviewDateArea.setSelectionBoundaryType(42);
		Calendar cal = Calendar.getInstance();
		// For current year Y the text runs from the start of Y-1 to the last millisecond of Y+1; Y
		// - 1 is computed as a number before concatenation because the subtraction comes before
		// the first string.
		overviewDateArea.getDateArea().setVisibleDateRange(new DateRange(cal.get(Calendar.YEAR) - 1 + "0101T000000000-" + (cal.get(Calendar.YEAR) + 1) + "1231T235959999", null, null));

		categoryTree = new CategoryTreeBean();
		categoryTree.setRootVisible(false);

		JButton previous = new JButton("<"), today = new JButton("Today"), next = new JButton(">");
		previous.addActionListener(new PreviousMonthActionListener(this));
		today.addActionListener(new TodayActionListener(this));
		next.addActionListener(new NextMonthActionListener(this));
		// Week starts selected to match dayCount's initial 7; the ButtonGroup keeps at most one of
		// the two selected.
		JToggleButton day = new JToggleButton("Day"), week = new JToggleButton("Week", true);
		day.setActionCommand("day");
		week.setActionCommand("week");
		ButtonGroup dayWeek = new ButtonGroup();
		// Zero rows lets GridLayout add rows as needed, so its three columns take the six controls
		// as two rows.
		JPanel controls = new JPanel(new GridLayout(0, 3));
		JToggleButton[] toggles = {day, week};
		for(int i = 0; i < toggles.length; i++)
		{
			toggles[i].addActionListener(new DayWeekActionListener(this));
			dayWeek.add(toggles[i]);
		}
		// Starts checked because the constructor installs the category header and root that
		// unchecking removes.
		JCheckBox rows = new JCheckBox("Rows", true);
		rows.addActionListener(new RowsActionListener(this));
		controls.add(previous);
		controls.add(today);
		controls.add(next);
		controls.add(day);
		controls.add(week);
		controls.add(rows);

		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.add(categoryTree, BorderLayout.CENTER);
		labelPanel = treePanel;
		JScrollPane overviewScroll = new JScrollPane(overviewDateArea);
		overviewScroll.setPreferredSize(new java.awt.Dimension(260, 300));
		JPanel west = new JPanel(new BorderLayout());
		west.add(controls, BorderLayout.NORTH);
		west.add(treePanel, BorderLayout.CENTER);
		west.add(overviewScroll, BorderLayout.SOUTH);

		// The all-day area is the day area's column header, so their day columns line up.
		JScrollPane days = new JScrollPane(dayDateArea);
		// A column header takes its view's preferred height, so this 90 sets the height of the
		// all-day strip above the day rows.
		otherDateArea.setPreferredSize(new java.awt.Dimension(400, 90));
		days.setColumnHeaderView(otherDateArea);
		// One row of two equal cells with a 5 pixel gap: the month area on the left and the day
		// scroll pane on the right.
		JPanel center = new JPanel(new GridLayout(1, 2, 5, 0));
		center.add(monthDateArea);
		center.add(days);

		getContentPane().add(west, BorderLayout.WEST);
		getContentPane().add(center, BorderLayout.CENTER);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		pack();
		// setSize after pack replaces the packed size with 1200 by 750.
		setSize(1200, 750);
	}

	/**
	 * Shows the month of the time in the month area and the days from the time's day (its week's
	 * first day in week mode) in the day areas.
	 */
	private void showMonth(long millis)
	{
		DateRange month = new DateRange(millis, 42, 1, null, null);
		monthDateArea.getDateArea().setVisibleDateRange(month);
		DateRange days = new DateRange(millis, 44, 1, null, null);
		if(dayCount == 7)
			days = new DateRange(millis, 43, 1, null, null);
		// The end is dayCount days of milliseconds past the start, minus one: 1 day gives start +
		// 86,399,999 and 7 days give start + 604,799,999.
		showDays(days.getStartMillis(), days.getStartMillis() + dayCount * 24 * 3600000L - 1);
	}

	/**
	 * Shows the days from the day of start to the day of end in the day and the other area.
	 */
	private void showDays(long start, long end)
	{
		// Math.max stops an end earlier than start from inverting the range; the range then
		// collapses to the one around start alone.
		DateRange days = new DateRange(new DateRange(start, 44, 1, null, null), new DateRange(Math.max(start, end), 44, 1, null, null));
		// The day and other areas always receive the same range object here.
		dayDateArea.getDateArea().setVisibleDateRange(days);
		otherDateArea.getDateArea().setVisibleDateRange(days);
	}

	private static ActivityView view(Object activityView)
	{
		// Throws ClassCastException for any object that is not an ActivityView.
		return (ActivityView)activityView;
	}

	static boolean isSelected(AppFrame frame, Object activityView)
	{
		// The view's own container, cast to DefaultDateArea, decides.
		return ((DefaultDateArea)view(activityView).getContainer()).isSelected(view(activityView));
	}

	static boolean isHighlighted(AppFrame frame, Object activityView)
	{
		return ((DefaultDateArea)view(activityView).getContainer()).isHighlighted(view(activityView));
	}

	static boolean isSecondary(AppFrame frame, Object activityView)
	{
		// Includes the overview area, so a selection there can make views in the other areas
		// secondary.
		DateAreaBean[] areas = {frame.monthDateArea, frame.dayDateArea, frame.otherDateArea, frame.overviewDateArea};
		for(int i = 0; i < areas.length; i++)
		{
			DefaultDateArea da = areas[i].getDateArea();
			// An area counts only if it is not the view's own container and holds the view's model
			// among its selected activities; the first such area settles the result as not
			// selected in the view's own area, and with no such area the view is not secondary.
			if(da != view(activityView).getContainer() && da.getSelectedActivities().contains(view(activityView).getModel()))
				return !isSelected(frame, activityView);
		}
		return false;
	}

	/**
	 * @return the categories of the category rows under the point, the deepest first; empty if none.
	 */
	static Category[] findCategoriesAt(AppFrame frame, DefaultDateArea da, Point p)
	{
		ArrayList cats = new ArrayList();
		// Uses p.y when the grid's primary dimension is 0 and p.x otherwise.
		int pos = da.getDateGrid().getPrimaryDimension() == 0 ? p.y : p.x;
		GridRow[] rows = da.getDateGrid().getGridRows(1);
		for(int i = 0; i < rows.length; i++)
		{
			GridRow[] subRows = rows[i].getGridRowsDeep();
			for(int j = 0; subRows != null && j < subRows.length; j++)
			{
				// Rows are half open, so for rows [0,60) and [60,120) a position of 60 matches
				// only the second; each match's categories go in at index 0, so those of later
				// matches come before earlier ones.
				if(pos >= subRows[j].getStart() && pos < subRows[j].getEnd() && subRows[j].getFilter() instanceof CategoryFilter)
					cats.addAll(0, java.util.Arrays.asList(((CategoryFilter)subRows[j].getFilter()).getCategories()));
			}
		}
		return (Category[])cats.toArray(new Category[cats.size()]);
	}

	static void handlePreviousMonthAction(AppFrame frame, ActionEvent e)
	{
		// Steps from the start of the month area's visible range; Calendar.add rolls the year, so
		// one month back from January gives December of the previous year.
		Calendar cal = frame.monthDateArea.getDateArea().getVisibleDateRange().getStart();
		cal.add(Calendar.MONTH, -1);
		frame.showMonth(cal.getTimeInMillis());
	}

	static void handleTodayAction(AppFrame frame, ActionEvent e)
	{
		frame.showMonth(System.currentTimeMillis());
	}

	static void handleNextMonthAction(AppFrame frame, ActionEvent e)
	{
		Calendar cal = frame.monthDateArea.getDateArea().getVisibleDateRange().getStart();
		// One month forward; showMonth then also moves the day areas.
		cal.add(Calendar.MONTH, 1);
		frame.showMonth(cal.getTimeInMillis());
	}

	void handleDayWeekAction(ActionEvent e)
	{
		// Any command other than "day" means a week.
		dayCount = "day".equals(e.getActionCommand()) ? 1 : 7;
		// Keeps the day area's current start, so switching to week from a single day shows seven
		// days from that day, not re-rounded as showMonth does.
		long start = dayDateArea.getDateArea().getVisibleDateRange().getStartMillis();
		showDays(start, start + dayCount * 24 * 3600000L - 1);
	}

	void handleRowsAction(ActionEvent e)
	{
		boolean shown = ((JCheckBox)e.getSource()).isSelected();
		// Unchecking sets both header and root to null; checking again restores the ones kept in
		// the fields.
		otherDateArea.setCategoryHeader(shown ? categoryHeader : null);
		otherDateArea.setCategoryRoot(shown ? demoDataBean : null);
	}

	static void handleInteraction(AppFrame frame, InteractionEvent e)
	{
		System.out.println("Interaction: " + e.getCommand().getValue());
		// The click selected in one area: views of the others may have become secondary.
		frame.repaint();
	}

	static void handleMouseInteraction(AppFrame frame, MouseInteractionEvent e)
	{
		// paramString is the MouseEvent's own parameter text, such as its event type and
		// coordinates.
		System.out.println("Mouse interaction: " + e.getMouseEvent().paramString() + " on " + e.getHitNames());
	}

	static void handleStartDateChange(AppFrame frame, DateChangeEvent e)
	{
		DateRangeI r = e.getNewRange();
		// Only events of type 2 that carry a new range move the days; the start follows the new
		// range and the day area's current end is kept.
		if(e.getType() == 2 && r != null)
			frame.showDays(r.getStartMillis(), frame.dayDateArea.getDateArea().getVisibleDateRange().getEndMillis());
	}

	static void handleEndDateChange(AppFrame frame, DateChangeEvent e)
	{
		DateRangeI r = e.getNewRange();
		// The mirror of handleStartDateChange: the current start is kept and the end follows the
		// new range.
		if(e.getType() == 2 && r != null)
			frame.showDays(frame.dayDateArea.getDateArea().getVisibleDateRange().getStartMillis(), r.getEndMillis());
	}

	static void handleZoomDateChange(AppFrame frame, DateChangeEvent e)
	{
		// Sets the month area's range directly, without showMonth, so the day areas and dayCount
		// are not touched here.
		if(e.getType() == 2 && e.getNewRange() != null)
			frame.monthDateArea.getDateArea().setVisibleDateRange(e.getNewRange());
	}

	public static void main(String[] args)
	{
		// Queues AppLauncher on the AWT event dispatch thread instead of building the Swing
		// components on the main thread.
		EventQueue.invokeLater(new AppLauncher());
	}
}
