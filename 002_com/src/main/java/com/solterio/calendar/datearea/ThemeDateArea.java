package com.solterio.calendar.datearea;

import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.layout.ActivityLayoutBroker;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.KeySequence;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This is a convenience class towards a pure Theme "driven" <code>DateArea</code> instance.
 * All properties are loaded from the <code>CalendarTheme</code> and, if the theme has
 * "Generic/autoReloadFromTheme" set, they will be updated when the Theme is updated.
 * <p>
 *   Without parameters the <code>null</code> theme context is used. Usually you will
 *   want to use the <code>ThemeDateArea(String)</code> constructor that will create the theme for
 *   you if it does not exist. This allows to share the theme instance with other "parts" in your application.
 *   </p>
 * <p>
 *   The <code>ThemeDateArea</code> will only load from the theme on construction and when the
 *   theme is updated.
 *   </p>
 */
public class ThemeDateArea extends DefaultDateArea
{
	/**
	 * The context key of the theme that the <code>ThemeDateArea</code> and all its subcomponents, like
	 * decorators, are looking at.
	 * <p>
	 *   This will only be used for theme structures up to but not including the decorators.
	 *   For the Decorator settings there is the <code>ThemeDateAreaContainer</code> that also
	 *   installs the decorators from the theme.
	 *   </p>
	 */
	protected String themeContext;

	private boolean outlineClipBounds = false;
	private boolean repaintAll = false;

	/**
	 * No parameter constructor. This will use the <code>null</code> theme context for this calendar.
	 */
	public ThemeDateArea()
	{
		this(null);
	}

	/**
	 * Main constructor.
	 * <p>
	 * 	 If the theme is not found then a new default theme will be created for it.
	 * 	 </p>
	 * @param ctxSource the theme context key. This can be <code>null</code>
	 */
	public ThemeDateArea(String ctxSource)
	{
		themeContext = ctxSource;
		// A missing theme is created here so every later Themes.getTheme(themeContext) call in
		// this class finds one; a null context gets its own theme too.
		if(!Themes.hasTheme(ctxSource))
			Themes.setTheme(ctxSource, new CalendarTheme());

		// Structure is loaded before the other settings and before the visible range is set, so
		// the range is applied to the wrap and cell layout taken from the theme.
		reloadStartupStructureFromTheme();
		reloadFromTheme();

		CalendarTheme ct = (CalendarTheme)Themes.getTheme(ctxSource);

		int vrType = ct.getInt("Startup/VisualRange/rangeType");
		int numOfRangeTypes = ct.getInt("Startup/VisualRange/count");
		AtRefRangeNumber vrRef = (AtRefRangeNumber)ct.getValue("Startup/VisualRange/align");
		TimeZone tz = (TimeZone)ct.getValue("Generic/timeZone");
		Locale locale = (Locale)ct.getValue("Generic/locale");

		// First, initialize to current date
		setVisibleDateRange(new ImmutableDateRange(System.currentTimeMillis(), vrType, numOfRangeTypes, vrRef, tz, locale));
	}

	/**
	 * Initializes the wrapping structure and the primary dimension cell settings.
	 */
	public void reloadStartupStructureFromTheme()
	{
		// Reads the theme again on each call, so a changed theme context is picked up by
		// recreateAll().
		CalendarTheme ct = (CalendarTheme)Themes.getTheme(themeContext);

		// First make sure we get the initial structure from theme
		setWrapBoundary(ct.getInteger("Startup/SecondaryDim/wrapBoundary"));
		setWrapBoundaryCount(ct.getInt("Startup/SecondaryDim/wrapBoundaryCount"));
		setPrimaryDimension(ct.getInt("Startup/PrimaryDim/direction"));
		setPrimaryDimensionCellType(ct.getInt("Startup/PrimaryDim/cellType"));
		setPrimaryDimensionCellTypeCount(ct.getInt("Startup/PrimaryDim/typeCount"));
	}

	/**
	 * Applies all non-structural theme settings. This runs on every matching theme property
	 * change, so every step must tolerate being repeated.
	 */
	public void reloadFromTheme()
	{
		Theme ct = Themes.getTheme(themeContext);

		// Registering or removing here keeps the listener state in step with
		// "Generic/autoReloadFromTheme" each time the theme is reloaded.
		if(ct.getBool("Generic/autoReloadFromTheme")) {
			ct.addPropertyChangeListener(this, true);
		} else {
			Theme.removePropertyChangeListener(themeContext, this);
		}

		setExpandDateRangeKeySequence((KeySequence)ct.getValue("Feel/Selection/expandRangeKey"));
		setSelectDateRangeKeySequence((KeySequence)ct.getValue("Feel/Selection/selectRangeKey"));

		Integer boundary = ct.getInteger("Feel/Selection/boundary");
		// With no boundary the previous selection rounder is kept, not cleared.
		if(boundary != null) {
			Integer minCount = ct.getInteger("Feel/Selection/minCount");
			Integer maxCount = ct.getInteger("Feel/Selection/maxCount");
			// Clamps an inverted range, e.g. min 5 and max 3 gives min 3, so the rounder never
			// gets min above max.
			if(minCount != null && maxCount != null && minCount > maxCount)
				minCount = maxCount;
			Integer cutAlignment = ct.getInteger("Feel/Selection/cutAlignment");
			setSelectionRounder(new BoundaryRounder(boundary, true, true, false, minCount, maxCount, cutAlignment));
		}

		setMultiSelectKeySequence((KeySequence)ct.getValue("Feel/Activity/multiSelectKey"));
		setMultiSelectLive(ct.getBool("Feel/Activity/multiSelectLive"));

		setBackgroundPaint(ct.getPaint("Generic/background"));
		setSnapToMillis(ct.getLong("Feel/Activity/snapToMillis"));
		setFallbackSnapToMillis(ct.getLong("Feel/Activity/fallbackSnapToMillis"));
		setNoSnapKeySequence((KeySequence)ct.getValue("Feel/Activity/noSnapKey"));

		setSelectionType(ct.getInt("Feel/Selection/type"));

		// Each order comparator is only replaced when its autoInstall flag is on; otherwise the
		// current one stays.
		if(ct.getBool("Feel/Activity/Order/Layout/autoInstall")) {
			int mouseOverBoost = ct.getInt("Feel/Activity/Order/Layout/mouseOverBoost");
			int selectedBoost = ct.getInt("Feel/Activity/Order/Layout/selectedBoost");
			setActViewLayoutOrderComparator(new DefaultDateArea.StateOrderComparator(mouseOverBoost, selectedBoost));
		}
		if(ct.getBool("Feel/Activity/Order/Painting/autoInstall")) {
			int mouseOverBoost = ct.getInt("Feel/Activity/Order/Painting/mouseOverBoost");
			int selectedBoost = ct.getInt("Feel/Activity/Order/Painting/selectedBoost");
			setActViewPaintOrderComparator(new DefaultDateArea.StateOrderComparator(mouseOverBoost, selectedBoost));
		}
		if(ct.getBool("Feel/Activity/Order/Events/autoInstall")) {
			int mouseOverBoost = ct.getInt("Feel/Activity/Order/Events/mouseOverBoost");
			int selectedBoost = ct.getInt("Feel/Activity/Order/Events/selectedBoost");
			setActViewEventOrderComparator(new DefaultDateArea.StateOrderComparator(mouseOverBoost, selectedBoost));
		}

		setActivityLayoutBroker((ActivityLayoutBroker)ct.getValue("Layouts/layoutBroker"));
		setActivityLayouts(ct.getList("Layouts/AutoInstall#", true));

		setRepaintCellExpand(ct.getInsets("Generic/cellRepaintPadding"));

		setActivitiesSupported(ct.getBool("Generic/activitiesSupported"));

		// Debug flags, read by paintComponent and repaint.
		outlineClipBounds = ct.getBool("Generic/Debug/outlineClipBounds");

		repaintAll = ct.getBool("Generic/Debug/repaintAll");
	}

	/**
	 * Recreate all theme dependent things
	 */
	public void recreateAll()
	{
		reloadStartupStructureFromTheme();
		reloadFromTheme();
		invalidateGrid();
	}

	public String getThemeContext()
	{
		return themeContext;
	}

	public void setThemeContext(String themeContext)
	{
		// Same context, including both null, is a no-op, so the listener is not removed and
		// nothing is rebuilt.
		if(MigUtil.equals(this.themeContext, themeContext))
			return;

		// Detaches from the old theme first, so its later changes no longer reach this area.
		Theme.removePropertyChangeListener(this.themeContext, this);
		this.themeContext = themeContext;
		// As in the constructor, a missing theme is created so the reload finds one.
		if(!Themes.hasTheme(themeContext))
			Themes.setTheme(themeContext, new CalendarTheme());

		recreateAll();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// Debug aid that outlines the current clip in blue; width and height minus 1 keep the
		// outline inside the clip. The previous paint is restored afterwards.
		if(outlineClipBounds) {
			Graphics2D g2 = (Graphics2D)g;
			Paint paint = g2.getPaint();
			g2.setColor(Color.BLUE);
			Rectangle r = g2.getClipBounds();
			g2.drawRect(r.x, r.y, r.width - 1, r.height - 1);
			g2.setPaint(paint);
		}

	}

	/**
	 * Repaints the whole component instead of the given region when the "Generic/Debug/repaintAll" theme setting is on.
	 */
	public void repaint(long tm, int x, int y, int width, int height)
	{
		if(repaintAll)
			super.repaint(tm, 0, 0, getWidth(), getHeight());
		else
			super.repaint(tm, x, y, width, height);
	}

	public GridDimensionLayout createLayout(Grid grid, int dimIndex)
	{
		// dimIndex picks the segment list key, so it must be a valid index into
		// SEGMENT_SUB_LIST_KEYS.
		String listKey = "Grid/Segments/" + CalendarTheme.SEGMENT_SUB_LIST_KEYS[dimIndex];
		Theme ct = Themes.getTheme(themeContext);
		List segmentsList = ct.getList(listKey, true);
		GridSegment[] segs = (GridSegment[])segmentsList.toArray(new GridSegment[segmentsList.size()]);

		GridSegmentSpec segSpec = new GridSegmentSpec(segs, getExpectedCellCount()[dimIndex]);

		boolean expand = ct.getBool(dimIndex == 0 ? "Grid/Segments/expandPrimaryDim" : "Grid/Segments/expandSecondaryDim");

		return new DefaultGridDimensionLayout(dimIndex, segSpec, getSubGridRowLayout(), expand);
	}

	public GridLineSpecification createSpecification(DateArea dateArea)
	{
		// A slot stays null when its theme list is empty, and that null is passed on to
		// GridLineSpecification.
		DefaultGridLineProvider[] gridLineProviders = new DefaultGridLineProvider[3];

		for(int i = 0; i < 3; i++) {
			String listKey = "Grid/GridLines/" + CalendarTheme.GRIDLINE_DIM_SUB_LIST_KEYS[i];
			Theme ct = Themes.getTheme(themeContext);
			List decorationsList = ct.getList(listKey, true);

			if(decorationsList.size() > 0) {
				GridLineRepetition[] grls = (GridLineRepetition[])decorationsList.toArray(new GridLineRepetition[decorationsList.size()]);
				gridLineProviders[i] = new DefaultGridLineProvider(grls);
			}
		}

		return new GridLineSpecification(gridLineProviders[0], gridLineProviders[1], gridLineProviders[2]);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only events from this area's current theme are handled here; any other source goes to
		// the superclass.
		if(evt.getSource() == Themes.getTheme(themeContext)) {

			reloadFromTheme();
			String prop = evt.getPropertyName();
			// "multiKey" or a Grid, Decorators or Layouts key forces a grid rebuild; other keys
			// only need the reload above.
			if(prop.equals("multiKey") || prop.startsWith("Grid/") || prop.startsWith("Decorators/") || prop.startsWith("Layouts/"))
				invalidateGrid();

		} else {
			super.propertyChange(evt);
		}
	}


}
