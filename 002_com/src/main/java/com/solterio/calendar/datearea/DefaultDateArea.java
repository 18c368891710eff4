package com.solterio.calendar.datearea;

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
import com.solterio.calendar.layout.ActivityLayoutBroker;
import com.solterio.util.KeySequence;
import com.solterio.util.ListenerSet;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

/**
 * The date area: a component that shows its visible date range as a <code>DateGrid</code> and paints
 * it with its decorators, in layer order, over the background paint.
 * <p>
 *   The grid is created when first needed and again after <code>invalidateGrid()</code>, which the
 *   setters of the grid structure call. Its line specification and row layouts come from
 *   <code>createSpecification(DateArea)</code> and <code>createLayout(Grid, int)</code>, which
 *   subclasses override. Grid listeners are told when the grid is created or laid out.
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

	public DefaultDateArea()
	{
		setOpaque(true);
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

	public void setVisibleDateRange(DateRangeI range)
	{
		visibleDateRange = range.getImmutable();
		invalidateGrid();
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
	}

	public DateRangeI getSelectedRange()
	{
		return selectedRange;
	}

	/**
	 * @param range the selected range, or <code>null</code> for none.
	 */
	public void setSelectedRange(DateRangeI range)
	{
		selectedRange = range;
		repaint();
	}

	/**
	 * Paints the activity views of the area. The area holds none until the activity part joins the
	 * build.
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
		}
	}

	/**
	 * Paints the rectangle of a multi selection drag. There is none until the activity part joins
	 * the build.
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
			return 0;
		}
	}
}
