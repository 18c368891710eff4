package com.solterio.calendar.datearea;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.beans.ActivityAShapeBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.decorators.AbstractGridDecorator;
import com.solterio.calendar.decorators.GridDecorator;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.ActivityLayoutBroker;
import com.solterio.util.KeySequence;
import com.solterio.util.ListenerSet;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpanList;
import com.solterio.util.filter.Filter;
import com.solterio.util.states.ToolTipProvider;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

/**
 * The date area: a component that shows its visible date range as a <code>DateGrid</code> and paints
 * it with its decorators, in layer order, over the background paint.
 * <p>
 *   The grid is created when first needed and again after <code>invalidateGrid()</code>, which the
 *   setters of the grid structure call. Its line specification and row layouts come from
 *   <code>createSpecification(DateArea)</code> and <code>createLayout(Grid, int)</code>, which
 *   subclasses override. Grid listeners are told when the grid is created or laid out.
 *   </p>
 * <p>
 *   When activities are supported the area shows an <code>ActivityView</code> for each activity of
 *   the default <code>ActivityDepository</code> (each recurrence in its visible range) that its
 *   activity view filter accepts, laid out by its activity layouts (each view by the layout that
 *   gives it the highest priority) and painted by its <code>ActivityViewDecorator</code> with the
 *   <code>ActivityAShapeBean</code> of the activity's paint context. The views are created again
 *   when the depository or its activities change. With the mouse a view is selected and
 *   highlighted, fires the interaction events "clicked", "doubleClicked" and "popupTriggger", and
 *   is moved or resized (at its ends) by dragging, which the activity move listeners are told of
 *   before the activity gets its new range; dragging over cells selects a date range, which the
 *   date change listeners are told of (type 2; a new visible range is type 4).
 *   </p>
 */
public class DefaultDateArea extends JComponent implements DateArea, PropertyChangeListener
{
	private final ListenerSet gridListeners = new ListenerSet(PropertyChangeListener.class);
	private final ArrayList decorators = new ArrayList();

	private DateGrid grid = null;
	private GridDimensionLayout[] layouts = null;

	private ImmutableDateRange visibleDateRange = new ImmutableDateRange();
	private Integer wrapBoundary = null;
	private int wrapBoundaryCount = 1;
	private int primaryDimension = 1;
	private int primaryDimensionCellType = 46;
	private int primaryDimensionCellTypeCount = 30;

	private Paint backgroundPaint = null;
	private int selectionType = 0;
	private BoundaryRounder selectionRounder = null;
	private KeySequence expandDateRangeKeySequence = null;
	private KeySequence selectDateRangeKeySequence = null;
	private KeySequence multiSelectKeySequence = null;
	private KeySequence noSnapKeySequence = null;
	private boolean multiSelectLive = false;
	private boolean activitiesSupported = false;
	private long snapToMillis = 0;
	private long fallbackSnapToMillis = 0;
	private StateOrderComparator actViewLayoutOrderComparator = null;
	private StateOrderComparator actViewPaintOrderComparator = null;
	private StateOrderComparator actViewEventOrderComparator = null;
	private ActivityLayoutBroker activityLayoutBroker = null;
	private List activityLayouts = null;
	private Insets repaintCellExpand = null;
	private DateRangeI selectedRange = null;
	private Category categoryRoot = null;

	private final ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);
	private final ListenerSet activityMoveListeners = new ListenerSet(ActivityMoveListener.class);
	private final ListenerSet dateChangeListeners = new ListenerSet(DateChangeListener.class);
	private Filter activityViewFilter = null;
	private ArrayList activityViews = new ArrayList();
	private TimeSpanList noFitRanges = new TimeSpanList();
	private final ArrayList selectedActivities = new ArrayList(4);
	private ActivityView mouseOverView = null;
	private Point mouseOverPoint = null;

	/** The view dragged, the point pressed, the kind of drag (0 move, 1 start, 2 end) and if it moved. */
	private ActivityView dragView = null;
	private Point pressPoint = null;
	private int dragType = 0;
	/** How far the dragged view's range (e.g. a recurrence) starts after its activity's. */
	private long dragViewOffset = 0;
	private MutableDateRange dragRange = null;
	/** The cell range where a date selection started, while the mouse is pressed. */
	private MutableDateRange selectionStart = null;
	private Rectangle multiSelectRect = null;
	private ToolTipProvider toolTipProvider = null;
	private JToolTip toolTip = null;

	/** The view whose range changed while dragged, to be laid out by the drag timer. */
	Object pendingLayoutTarget = null;
	private final Timer dragLayoutTimer = new Timer(0, new ActivityViewActionListener(this));
	private final Timer recreateTimer = new Timer(20, new ActivityLayoutActionListener(this));
	private final ActivityDepositoryListener depositoryListener = new ActivityDepositoryListener(recreateTimer);

	public DefaultDateArea()
	{
		setOpaque(true);
		recreateTimer.setRepeats(false);
		dragLayoutTimer.setRepeats(false);
		ActivityDepository.getInstance().addDepositoryListener(depositoryListener, true);
		ActivityDepository.getInstance().addPropertyChangeListener(depositoryListener, true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	// ---------------------------------------------------------------------------------------------
	// Grid
	// ---------------------------------------------------------------------------------------------

	public Grid getGrid()
	{
		return getDateGrid();
	}

	public DateGrid getDateGrid()
	{
		if(grid == null)
		{
			grid = new DateGrid(visibleDateRange, primaryDimension, primaryDimensionCellType, primaryDimensionCellTypeCount, wrapBoundary, wrapBoundaryCount, createSpecification(this));
			GridRow[] secRows = grid.getGridRows(1);
			for(int i = 0; categoryRoot != null && i < secRows.length; i++)
				secRows[i].setGridRows(createCategoryRows(secRows[i], categoryRoot));
			layouts = new GridDimensionLayout[] {createLayout(grid, 0), createLayout(grid, 1)};
			layoutGrid();
		}
		return grid;
	}

	/**
	 * @return a sub row for each child of the category, with the children of that child as its sub
	 * rows, or <code>null</code> if it has no children.
	 */
	private static GridRow[] createCategoryRows(GridRow row, Category parent)
	{
		ArrayList rows = new ArrayList();
		for(int i = 0; i < parent.getChildCount(); i++)
		{
			Category child = (Category)parent.getChildAt(i);
			if(child == null)
				continue;
			GridRow subRow = new GridRow(row.getDateRange(), new CategoryFilter(child, false, false));
			subRow.setGridRows(createCategoryRows(subRow, child));
			rows.add(subRow);
		}
		return rows.isEmpty() ? null : (GridRow[])rows.toArray(new GridRow[rows.size()]);
	}

	/**
	 * @param root the category whose children split each secondary row (e.g. each day column) into
	 * sub rows, or <code>null</code> for no sub rows.
	 */
	public void setCategoryRoot(Category root)
	{
		categoryRoot = root;
		invalidateGrid();
	}

	/**
	 * Throws the grid away, so it is created again from the current settings when next needed.
	 */
	public void invalidateGrid()
	{
		grid = null;
		revalidate();
		repaint();
		gridListeners.fireEvent(new PropertyChangeEvent(this, "grid", null, null));
	}

	/**
	 * @return the number of cells in the primary and the secondary dimension.
	 */
	public int[] getExpectedCellCount()
	{
		DateGrid g = getDateGrid();
		return new int[] {g.getCellCount(0), g.getCellCount(1)};
	}

	/**
	 * @return the layout of the sub rows of a grid row, <code>null</code>: sub rows share their row evenly.
	 */
	public GridDimensionLayout getSubGridRowLayout()
	{
		return null;
	}

	/**
	 * @return the line specification of the grid. This one has no lines.
	 */
	public GridLineSpecification createSpecification(DateArea dateArea)
	{
		return new GridLineSpecification(null, null);
	}

	/**
	 * @param dimIndex 0 for the primary and 1 for the secondary dimension.
	 * @return the layout of the rows of the dimension. This one gives all rows the same share.
	 */
	public GridDimensionLayout createLayout(Grid grid, int dimIndex)
	{
		return new DefaultGridDimensionLayout(dimIndex, new GridSegmentSpec(new GridSegment[0], getExpectedCellCount()[dimIndex]), getSubGridRowLayout(), true);
	}

	public void addGridListener(PropertyChangeListener l, boolean weak)
	{
		gridListeners.add(l, weak);
	}

	public void removeGridListener(PropertyChangeListener l)
	{
		gridListeners.remove(l);
	}

	private void layoutGrid()
	{
		int along = primaryDimension == 1 ? getHeight() : getWidth();
		int across = primaryDimension == 1 ? getWidth() : getHeight();
		layouts[0].layout(grid.getGridRows(0), along);
		layouts[1].layout(grid.getGridRows(1), across);
	}

	public void doLayout()
	{
		getDateGrid();
		layoutGrid();
		gridListeners.fireEvent(new PropertyChangeEvent(this, "gridLayout", null, grid));
		layoutActivityViews(null);
	}

	public Dimension getPreferredSize()
	{
		if(isPreferredSizeSet())
			return super.getPreferredSize();

		getDateGrid();
		int along = layouts[0].getPreferredSize(), across = layouts[1].getPreferredSize();
		return primaryDimension == 1 ? new Dimension(across, along) : new Dimension(along, across);
	}

	// ---------------------------------------------------------------------------------------------
	// Decorators and painting
	// ---------------------------------------------------------------------------------------------

	public void addDecorator(GridDecorator decorator)
	{
		decorators.add(decorator);
		Collections.sort(decorators);
		repaint();
	}

	public void addDecorators(ArrayList decs)
	{
		decorators.addAll(decs);
		Collections.sort(decorators);
		repaint();
	}

	/**
	 * Removes and disposes all decorators.
	 */
	public void removeDecorators()
	{
		removeDecorators(new ArrayList(decorators));
	}

	/**
	 * Removes and disposes the decorators in the list that the area holds.
	 */
	public void removeDecorators(ArrayList decs)
	{
		for(int i = 0; i < decs.size(); i++)
		{
			if(decorators.remove(decs.get(i)))
				((GridDecorator)decs.get(i)).dispose();
		}
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		getDateGrid();
		AbstractGridDecorator.paintDecorators(g, backgroundPaint, decorators, getWidth(), getHeight());
	}

	/**
	 * Repaints when something the area shows has changed.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		repaint();
	}

	// ---------------------------------------------------------------------------------------------
	// Structure
	// ---------------------------------------------------------------------------------------------

	public ImmutableDateRange getVisibleDateRange()
	{
		return visibleDateRange;
	}

	/**
	 * @param range the range to show; a range without a time zone or locale (e.g. a
	 * <code>DateRange</code> made with <code>null</code>s) is shown in the default ones.
	 */
	public void setVisibleDateRange(DateRangeI range)
	{
		TimeZone tz = range.getTimeZone() != null ? range.getTimeZone() : TimeZone.getDefault();
		Locale locale = range.getLocale() != null ? range.getLocale() : Locale.getDefault();
		visibleDateRange = new ImmutableDateRange(range.getStartMillis(), range.getEndMillis(), false, tz, locale, range.getHasDate(), range.getHasTime());
		invalidateGrid();
		dateChangeListeners.fireEvent(new DateChangeEvent(this, 4, visibleDateRange));
	}

	/**
	 * @param wrapBoundary the range type where a new column (or row) starts, or <code>null</code>.
	 */
	public void setWrapBoundary(Integer wrapBoundary)
	{
		this.wrapBoundary = wrapBoundary;
		invalidateGrid();
	}

	public void setWrapBoundaryCount(int count)
	{
		wrapBoundaryCount = count;
		invalidateGrid();
	}

	/**
	 * @param dim the axis of the primary cells, 0 for x and 1 for y.
	 */
	public void setPrimaryDimension(int dim)
	{
		primaryDimension = dim;
		invalidateGrid();
	}

	public void setPrimaryDimensionCellType(int type)
	{
		primaryDimensionCellType = type;
		invalidateGrid();
	}

	public void setPrimaryDimensionCellTypeCount(int count)
	{
		primaryDimensionCellTypeCount = count;
		invalidateGrid();
	}

	public void setBackgroundPaint(Paint paint)
	{
		backgroundPaint = paint;
		repaint();
	}

	public void setRepaintCellExpand(Insets insets)
	{
		repaintCellExpand = insets;
	}

	// ---------------------------------------------------------------------------------------------
	// Selection and activity settings, kept for the parts that use them.
	// ---------------------------------------------------------------------------------------------

	public void setSelectionType(int type)
	{
		selectionType = type;
	}

	public void setSelectionRounder(BoundaryRounder rounder)
	{
		selectionRounder = rounder;
	}

	public void setExpandDateRangeKeySequence(KeySequence ks)
	{
		expandDateRangeKeySequence = ks;
	}

	public void setSelectDateRangeKeySequence(KeySequence ks)
	{
		selectDateRangeKeySequence = ks;
	}

	public void setMultiSelectKeySequence(KeySequence ks)
	{
		multiSelectKeySequence = ks;
	}

	public void setNoSnapKeySequence(KeySequence ks)
	{
		noSnapKeySequence = ks;
	}

	public void setMultiSelectLive(boolean b)
	{
		multiSelectLive = b;
	}

	public void setActivitiesSupported(boolean b)
	{
		activitiesSupported = b;
		recreateActivityViews();
	}

	public void setSnapToMillis(long millis)
	{
		snapToMillis = millis;
	}

	public void setFallbackSnapToMillis(long millis)
	{
		fallbackSnapToMillis = millis;
	}

	public void setActViewLayoutOrderComparator(StateOrderComparator c)
	{
		actViewLayoutOrderComparator = c;
	}

	public void setActViewPaintOrderComparator(StateOrderComparator c)
	{
		actViewPaintOrderComparator = c;
	}

	public void setActViewEventOrderComparator(StateOrderComparator c)
	{
		actViewEventOrderComparator = c;
	}

	public void setActivityLayoutBroker(ActivityLayoutBroker broker)
	{
		activityLayoutBroker = broker;
	}

	public void setActivityLayouts(List layouts)
	{
		activityLayouts = layouts;
		recreateActivityViews();
	}

	public DateRangeI getSelectedRange()
	{
		return selectedRange;
	}

	/**
	 * Sets the selected range and tells the date change listeners (type 2).
	 *
	 * @param range the selected range, or <code>null</code> for none.
	 */
	public void setSelectedRange(DateRangeI range)
	{
		selectedRange = range;
		repaint();
		dateChangeListeners.fireEvent(new DateChangeEvent(this, 2, range));
	}

	/**
	 * @return the selected range is being dragged out with the mouse.
	 */
	public boolean isSelecting()
	{
		return selectionStart != null;
	}

	/**
	 * @return the point of the mouse over the area, or <code>null</code> when it is not over it.
	 */
	public Point getMouseOverPoint()
	{
		return mouseOverPoint;
	}

	public void addDateChangeListener(DateChangeListener l)
	{
		dateChangeListeners.add(l, false);
	}

	public void removeDateChangeListener(DateChangeListener l)
	{
		dateChangeListeners.remove(l);
	}

	public void addInteractionListener(InteractionListener l)
	{
		interactionListeners.add(l, false);
	}

	public void removeInteractionListener(InteractionListener l)
	{
		interactionListeners.remove(l);
	}

	public void addActivityMoveListener(ActivityMoveListener l)
	{
		activityMoveListeners.add(l, false);
	}

	public void removeActivityMoveListener(ActivityMoveListener l)
	{
		activityMoveListeners.remove(l);
	}

	// ---------------------------------------------------------------------------------------------
	// Activity views
	// ---------------------------------------------------------------------------------------------

	/**
	 * @param filter accepts the activities that get views, or <code>null</code> for all.
	 */
	public void setActivityViewFilter(Filter filter)
	{
		activityViewFilter = filter;
		recreateActivityViews();
	}

	/**
	 * @return the activity views, in the order they are laid out. Views not shown have no bounds.
	 */
	public List getActivityViews()
	{
		return Collections.unmodifiableList(activityViews);
	}

	/**
	 * @return the ranges of the views the layouts could not fit.
	 */
	public TimeSpanList getNoFitRanges()
	{
		return noFitRanges;
	}

	/**
	 * Creates the activity views again from the activities, lays them out and repaints.
	 */
	public void recreateActivityViews()
	{
		layoutActivityViews(null);
	}

	/**
	 * Lays out the activity views and repaints them.
	 *
	 * @param target <code>null</code> to create the views again first, else the view whose range
	 * changed (e.g. while dragged).
	 */
	void layoutActivityViews(Object target)
	{
		pendingLayoutTarget = null;
		if(target == null)
			createActivityViews();
		if(grid == null && (getWidth() == 0 || getHeight() == 0))
			return;

		DateGrid g = getDateGrid();
		ArrayList views = new ArrayList(activityViews);
		if(actViewLayoutOrderComparator != null)
			Collections.sort(views, actViewLayoutOrderComparator);

		// Each view goes to the layout that gives it the highest priority; with none it is not shown.
		LinkedHashMap lists = new LinkedHashMap();
		for(int i = 0; activityLayouts != null && i < activityLayouts.size(); i++)
			lists.put(activityLayouts.get(i), new TimeSpanList());
		for(int i = 0; i < views.size(); i++)
		{
			ActivityView view = (ActivityView)views.get(i);
			ActivityLayout best = null;
			int bestPriority = -1;
			for(int l = 0; activityLayouts != null && l < activityLayouts.size(); l++)
			{
				ActivityLayout layout = (ActivityLayout)activityLayouts.get(l);
				int p = layout.getLayoutPriority(view);
				if(p > bestPriority)
				{
					bestPriority = p;
					best = layout;
				}
			}
			view.setBounds(null);
			if(best != null)
				((TimeSpanList)lists.get(best)).add(view);
		}

		ArrayList occupied = new ArrayList();
		TimeSpanList noFit = new TimeSpanList();
		for(Object o : lists.entrySet())
		{
			Map.Entry e = (Map.Entry)o;
			TimeSpanList relegated = ((ActivityLayout)e.getKey()).layout(g, (TimeSpanList)e.getValue(), occupied, null);
			for(int i = 0; i < relegated.size(); i++)
				noFit.add(relegated.get(i));
		}
		noFitRanges = noFit;
		repaint();
	}

	/**
	 * Creates a view for each activity, or each of its recurrences, in the visible range that the
	 * filter accepts. Selected activities that are gone are no longer selected.
	 */
	private void createActivityViews()
	{
		ArrayList views = new ArrayList();
		List acts = activitiesSupported ? ActivityDepository.getInstance().getBrokedActivities() : Collections.EMPTY_LIST;
		for(int i = 0; i < acts.size(); i++)
		{
			Activity act = (Activity)acts.get(i);
			if(activityViewFilter != null && !activityViewFilter.accept(act))
				continue;
			List ranges = act.isRecurrent() ? act.getRecurrence().getRecurrences(act.getBaseDateRange(), visibleDateRange) : Collections.singletonList(act.getBaseDateRange());
			for(int r = 0; r < ranges.size(); r++)
			{
				ImmutableDateRange range = (ImmutableDateRange)ranges.get(r);
				if(range.isOverlapping(visibleDateRange))
					views.add(new ActivityView(this, act, range));
			}
		}
		activityViews = views;
		selectedActivities.retainAll(acts);
		mouseOverView = null;
	}

	/**
	 * @return the topmost view at the point, or <code>null</code>.
	 */
	public ActivityView getActivityViewAt(int x, int y)
	{
		List views = getPaintOrderedViews();
		for(int i = views.size() - 1; i >= 0; i--)
		{
			ActivityView view = (ActivityView)views.get(i);
			if(view.contains(x, y))
				return view;
		}
		return null;
	}

	private List getPaintOrderedViews()
	{
		ArrayList views = new ArrayList(activityViews);
		if(actViewPaintOrderComparator != null)
			Collections.sort(views, actViewPaintOrderComparator);
		return views;
	}

	/**
	 * @return if the activity of the view is selected.
	 */
	public boolean isSelected(ActivityView view)
	{
		return selectedActivities.contains(view.getModel());
	}

	/**
	 * @return if the mouse is over the view.
	 */
	public boolean isHighlighted(ActivityView view)
	{
		return view == mouseOverView;
	}

	/**
	 * @param activities the activities whose views are selected; the others are not.
	 */
	public void setSelectedActivities(List activities)
	{
		selectedActivities.clear();
		selectedActivities.addAll(activities);
		repaint();
	}

	public List getSelectedActivities()
	{
		return Collections.unmodifiableList(selectedActivities);
	}

	// ---------------------------------------------------------------------------------------------
	// Mouse
	// ---------------------------------------------------------------------------------------------

	/**
	 * @param provider configures the tooltips over the activity views, or <code>null</code> for none.
	 */
	public void setToolTipProvider(ToolTipProvider provider)
	{
		toolTipProvider = provider;
		if(provider != null)
			ToolTipManager.sharedInstance().registerComponent(this);
		else
			ToolTipManager.sharedInstance().unregisterComponent(this);
	}

	/**
	 * @return the text of the tooltip the provider configures for the view under the mouse, or
	 * <code>null</code> for none.
	 */
	public String getToolTipText(MouseEvent e)
	{
		ActivityView view = toolTipProvider != null ? getActivityViewAt(e.getX(), e.getY()) : null;
		if(view == null)
			return null;
		toolTip = super.createToolTip();
		return toolTipProvider.configureToolTip(toolTip, e, view) == 1 ? toolTip.getTipText() : null;
	}

	public Point getToolTipLocation(MouseEvent e)
	{
		return toolTipProvider != null ? new Point(e.getX() + toolTipProvider.getPositionAdjustX(), e.getY() + toolTipProvider.getPositionAdjustY()) : null;
	}

	/**
	 * @return the tooltip the provider configured last.
	 */
	public JToolTip createToolTip()
	{
		return toolTip != null ? toolTip : super.createToolTip();
	}

	protected void processMouseEvent(MouseEvent e)
	{
		handleMouse(e);
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		handleMouse(e);
		super.processMouseMotionEvent(e);
	}

	private void handleMouse(MouseEvent e)
	{
		int id = e.getID();
		mouseOverPoint = id == MouseEvent.MOUSE_EXITED ? null : e.getPoint();
		ActivityView over = id == MouseEvent.MOUSE_EXITED ? null : getActivityViewAt(e.getX(), e.getY());
		if(over != mouseOverView && dragView == null)
		{
			if(mouseOverView != null)
				mouseOverView.getInteractor().processEvent(new MouseEvent(this, MouseEvent.MOUSE_EXITED, e.getWhen(), 0, e.getX(), e.getY(), 0, false));
			mouseOverView = over;
		}
		if(over != null)
			over.getInteractor().processEvent(e);
		if(id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_EXITED || id == MouseEvent.MOUSE_ENTERED)
		{
			repaint();
			return;
		}

		if(id == MouseEvent.MOUSE_PRESSED)
		{
			pressPoint = e.getPoint();
			if(over != null)
			{
				if(!selectedActivities.contains(over.getModel()))
					setSelectedActivities(Collections.singletonList(over.getModel()));
				if(e.isPopupTrigger())
					fireInteraction(over, "popupTriggger", e);
				else if(SwingUtilities.isLeftMouseButton(e) && ActivityAShapeBean.getBean(over.getModel().getPaintContext()).isDraggable())
					startDrag(over, e);
			}
			else if(SwingUtilities.isLeftMouseButton(e))
			{
				setSelectedActivities(Collections.EMPTY_LIST);
				selectionStart = selectionType != 0 ? getDateGrid().getDateRangeForRect(new Rectangle(e.getPoint())) : null;
				if(selectionStart != null)
					selectTo(e.getPoint());
				if(selectionType == 0 && activitiesSupported)
					multiSelectRect = new Rectangle(e.getPoint());
			}
		}
		else if(id == MouseEvent.MOUSE_DRAGGED)
		{
			if(dragView != null)
				dragTo(e.getPoint());
			else if(selectionStart != null)
				selectTo(e.getPoint());
			else if(multiSelectRect != null)
				multiSelectTo(e.getPoint());
			repaint();
		}
		else if(id == MouseEvent.MOUSE_RELEASED)
		{
			if(over != null && dragView == null && e.isPopupTrigger())
				fireInteraction(over, "popupTriggger", e);
			if(dragView != null)
				endDrag(e);
			if(selectionStart != null)
			{
				selectionStart = null;
				setSelectedRange(selectedRange);
			}
			multiSelectRect = null;
			repaint();
		}
		else if(id == MouseEvent.MOUSE_CLICKED && over != null && SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger())
		{
			fireInteraction(over, e.getClickCount() >= 2 ? "doubleClicked" : "clicked", e);
		}
	}

	/**
	 * Tells the interaction listeners of a command on a view; the interactor is the view's.
	 */
	private void fireInteraction(ActivityView view, String command, MouseEvent e)
	{
		interactionListeners.fireEvent(new InteractionEvent(this, new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_EVENT, null, command, null), view.getInteractor(), e));
	}

	/**
	 * Starts a move, or a resize when pressed within 4 pixels of the view's start or end along the
	 * time axis and the view's bean has resize handles.
	 */
	private void startDrag(ActivityView view, MouseEvent e)
	{
		dragView = view;
		dragRange = null;
		dragType = 0;
		dragViewOffset = view.getViewDateRange().getStartMillis() - view.getModel().getBaseDateRange().getStartMillis();
		Rectangle[] b = view.getBounds();
		if(ActivityAShapeBean.getBean(view.getModel().getPaintContext()).getResizeHandles() >= 0 && b != null && b.length > 0)
		{
			boolean horz = getDateGrid().getPrimaryDimension() == 0;
			int p = horz ? e.getX() : e.getY();
			Rectangle first = b[0], last = b[b.length - 1];
			if(p < (horz ? first.x : first.y) + 4)
				dragType = 1;
			else if(p >= (horz ? last.x + last.width : last.y + last.height) - 4)
				dragType = 2;
		}
	}

	/**
	 * Moves (by the cells between the press and the point) or resizes (to the cell at the point) the
	 * dragged view's range, and lays out the views with the view at its new range.
	 */
	private void dragTo(Point p)
	{
		DateGrid g = getDateGrid();
		MutableDateRange from = g.getDateRangeForRect(new Rectangle(pressPoint)), to = g.getDateRangeForRect(new Rectangle(p));
		if(from == null || to == null)
			return;
		Activity act = dragView.getModel();
		MutableDateRange r = new DateRange(act.getBaseDateRange());
		if(dragType == 0)
			r.addMillis(to.getStartMillis() - from.getStartMillis());
		else if(dragType == 1)
			r.setStartMillis(Math.min(to.getStartMillis() - dragViewOffset, r.getEndMillis()));
		else
			r.setEndMillis(Math.max(to.getEndMillis() - dragViewOffset, r.getStartMillis()), false);
		// A drag that ends in another cell (also another category row of the same day) is a move.
		boolean otherCell = from.getStartMillis() != to.getStartMillis() || getSecondaryRowAt(pressPoint) != getSecondaryRowAt(p);
		dragRange = otherCell || r.getStartMillis() != act.getBaseDateRange().getStartMillis() || r.getEndMillis() != act.getBaseDateRange().getEndMillis() ? r : null;
		dragView.setViewDateRange(new ImmutableDateRange(r.getStartMillis() + dragViewOffset, r.getEndMillis() + dragViewOffset, false, r.getTimeZone(), r.getLocale(), r.getHasDate(), r.getHasTime()));
		pendingLayoutTarget = dragView;
		dragLayoutTimer.restart();
	}

	/**
	 * @return the deepest row or sub row (e.g. a category row) of the secondary dimension at the
	 * point, or <code>null</code>.
	 */
	private GridRow getSecondaryRowAt(Point p)
	{
		int pos = getDateGrid().getPrimaryDimension() == 0 ? p.y : p.x;
		GridRow found = null;
		GridRow[] rows = getDateGrid().getGridRows(1);
		for(int i = 0; i < rows.length; i++)
		{
			GridRow[] deep = rows[i].getGridRowsDeep();
			for(int j = -1; j < deep.length; j++)
			{
				GridRow row = j < 0 ? rows[i] : deep[j];
				if(pos >= row.getStart() && pos < row.getEnd())
					found = row;
			}
		}
		return found;
	}

	/**
	 * Tells the activity move listeners of the move, which may change the range, and gives the
	 * activity the range.
	 */
	private void endDrag(MouseEvent e)
	{
		ActivityView view = dragView;
		MutableDateRange r = dragRange;
		dragView = null;
		dragRange = null;
		if(r != null)
		{
			activityMoveListeners.fireEvent(new ActivityMoveEvent(this, view.getModel(), r, e));
			try
			{
				view.getModel().setBaseDateRange(r.getImmutable());
			}
			catch(PropertyVetoException ex)
			{
				// The activity keeps its range.
			}
		}
		recreateActivityViews();
	}

	/**
	 * Selects the cells from where the selection started to the point, rounded by the selection
	 * rounder; the listeners are told when the mouse is released.
	 */
	private void selectTo(Point p)
	{
		MutableDateRange to = getDateGrid().getDateRangeForRect(new Rectangle(p));
		if(to == null)
			return;
		MutableDateRange r = new DateRange(selectionStart, to);
		selectedRange = selectionRounder != null ? selectionRounder.round(r) : r;
	}

	/**
	 * Selects the activities whose views meet the rectangle from the press to the point.
	 */
	private void multiSelectTo(Point p)
	{
		multiSelectRect = new Rectangle(pressPoint);
		multiSelectRect.add(p);
		ArrayList acts = new ArrayList();
		for(int i = 0; i < activityViews.size(); i++)
		{
			ActivityView view = (ActivityView)activityViews.get(i);
			Rectangle[] b = view.getBounds();
			for(int j = 0; b != null && j < b.length; j++)
			{
				if(b[j].intersects(multiSelectRect) && !acts.contains(view.getModel()))
					acts.add(view.getModel());
			}
		}
		setSelectedActivities(acts);
	}

	/**
	 * Paints the activity views of the area, in paint order, each with the shape of the
	 * <code>ActivityAShapeBean</code> of its activity's paint context. The view's interactor is
	 * given the hit areas painted, for the mouse effects of the shape.
	 */
	public class ActivityViewDecorator extends AbstractGridDecorator
	{
		public ActivityViewDecorator(int layerIndex)
		{
			super(DefaultDateArea.this, layerIndex);
		}

		public void gridChanged(PropertyChangeEvent pce)
		{
		}

		public void doPaint(Graphics2D g2, Rectangle clip)
		{
			List views = getPaintOrderedViews();
			for(int i = 0; i < views.size(); i++)
			{
				ActivityView view = (ActivityView)views.get(i);
				Rectangle[] bounds = view.getBounds();
				ActivityAShapeBean bean = ActivityAShapeBean.getBean(view.getModel().getPaintContext());
				ArrayList hits = new ArrayList();
				RootAShape root = null;
				for(int b = 0; bounds != null && b < bounds.length; b++)
				{
					root = bean.getShape(bounds[b]);
					root.setInteractors(new Interactor[] {view.getInteractor()});
					root.setReferenceBounds(bounds[b]);
					root.layout();
					if(bounds[b].intersects(clip))
						root.paint(g2, clip);
					hits.addAll(root.getHitShapes());
				}
				view.getInteractor().setHitAreas(hits, root != null ? root.getMouseInteractionListeners() : null);
			}
		}
	}

	/**
	 * Paints the rectangle of a multi selection drag, which selects the activities whose views it
	 * meets.
	 */
	public class MultiSelectRectangleDecorator extends AbstractGridDecorator
	{
		public MultiSelectRectangleDecorator(int layerIndex)
		{
			super(DefaultDateArea.this, layerIndex);
		}

		public void gridChanged(PropertyChangeEvent pce)
		{
		}

		public void doPaint(Graphics2D g2, Rectangle clip)
		{
			Rectangle r = multiSelectRect;
			if(r == null)
				return;
			g2.setColor(new Color(0, 0, 255, 30));
			g2.fill(r);
			g2.setColor(new Color(0, 0, 255, 120));
			g2.drawRect(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Orders activity views by their state: a view the mouse is over gains
	 * <code>mouseOverBoost</code>, a selected one <code>selectedBoost</code>; higher comes later.
	 */
	public static class StateOrderComparator implements Comparator, Serializable
	{
		private final int mouseOverBoost;
		private final int selectedBoost;

		public StateOrderComparator(int mouseOverBoost, int selectedBoost)
		{
			this.mouseOverBoost = mouseOverBoost;
			this.selectedBoost = selectedBoost;
		}

		public int compare(Object o1, Object o2)
		{
			return getBoost((ActivityView)o1) - getBoost((ActivityView)o2);
		}

		private int getBoost(ActivityView view)
		{
			DefaultDateArea da = (DefaultDateArea)view.getContainer();
			return (da.isHighlighted(view) ? mouseOverBoost : 0) + (da.isSelected(view) ? selectedBoost : 0);
		}
	}
}
