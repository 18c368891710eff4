/*
 * Wraps a ThemeDateArea in a container whose side headers, corner background panels and area
 * decorators are all built from the CalendarTheme registered under the area's theme context.
 * Construction clears the area's decorators, builds headers and decorators, then subscribes to
 * theme changes if Generic/autoReloadFromTheme is set. The decorators list holds exactly the
 * decorators this class added, so each rebuild can take them out before adding a fresh set, and
 * cornerPanels tracks the added corner components the same way. propertyChange rebuilds only the
 * parts whose theme key prefix changed, and a multiKey change rebuilds both.
 */
package com.solterio.calendar.datearea;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.calendar.decorators.DateSeparatorDecorator;
import com.solterio.calendar.decorators.EvenFieldFillDecorator;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.HeaderAShapeGridDecorator;
import com.solterio.calendar.decorators.ImageDecorator;
import com.solterio.calendar.decorators.NoFitShapeDecorator;
import com.solterio.calendar.decorators.OccupiedDecorator;
import com.solterio.calendar.decorators.ThemeCellLabelDecorator;
import com.solterio.calendar.decorators.ThemeSelectionGridDecorator;
import com.solterio.calendar.grid.DefaultGridLineProvider;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridLineSpecification;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Theme;
import com.solterio.theme.Themes;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.BackgroundPanel;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A complete Container (JComponent) with headers and corner backgrounds as specified in the theme.
 * <p>
 *   This container also installs all decorators that are specified in the <code>{@link CalendarTheme}</code>.
 *   All installed decorators are added to the <code>ThemeDateArea</code> with the layers as specified
 *   in the theme. A theme refresh will remove all theme installed decorators and install them again.
 *   </p>
 */
public class ThemeDateAreaContainer extends DateAreaContainer implements PropertyChangeListener
{
	/**
	 * Keeps all <code>CalendarDecorator</code>s installed from the theme with the
	 * last theme update.
	 */
	private final ArrayList decorators = new ArrayList();

	/**
	 * Keeps global corner backgrounds.
	 */
	private final JComponent[] cornerPanels = new JComponent[4];

	public ThemeDateAreaContainer()
	{
		// The String cast picks the String constructor, since a bare null would match both
		// one-argument constructors.
		this((String)null);
	}

	public ThemeDateAreaContainer(String ctxSource)
	{
		// The ThemeDateArea constructor registers a default CalendarTheme when the context has
		// none, so the theme lookups in this class find one.
		this(new ThemeDateArea(ctxSource));
	}

	/**
	 * Main constructor.
	 * @param dateArea the <code>ThemeDateArea</code>
	 */
	public ThemeDateAreaContainer(ThemeDateArea dateArea)
	{
		super(dateArea);

		// Clears the area before the theme set goes in; the removal inside setAutoDecorators only
		// covers the tracked list, which is still empty here.
		dateArea.removeDecorators();

		setHeaders();
		setAutoDecorators(); // OK as there is no theme decorators installed
		// Subscription comes after the first build and also removes this listener when auto reload
		// is off.
		registerWithTheme();
	}

	public String getThemeContext()
	{
		// The theme context is not stored in the container but read from the wrapped area, so the
		// two cannot disagree; the cast relies on the area being a ThemeDateArea.
		ThemeDateArea tda = (ThemeDateArea)getDateArea();
		return tda.getThemeContext();
	}

	public void setThemeContext(String themeContext)
	{
		String prevThemeContext = getThemeContext();
		if(MigUtil.equals(prevThemeContext, themeContext))
			return;

		// The listener must be taken off the old theme before the area switches, because
		// getThemeContext returns the new key afterwards.
		Theme.removePropertyChangeListener(prevThemeContext, this);

		ThemeDateArea tda = (ThemeDateArea)getDateArea();
		// The area unsubscribes itself, creates a theme for the new key if missing and reloads its
		// own settings and grid.
		tda.setThemeContext(themeContext);

		// Subscribes to the new context's theme, then rebuilds headers and decorators from it.
		registerWithTheme();
		recreateAll();
	}

	/**
	 * Rebuilds headers and theme decorators for the current context, then re-lays out and
	 * repaints; the date area's own settings are not reloaded here.
	 */
	public void recreateAll()
	{
		setHeaders();
		setAutoDecorators();
		revalidate();
		repaint();
	}

	/**
	 * Adds or removes this container as listener of the current theme depending on
	 * Generic/autoReloadFromTheme.
	 */
	protected void registerWithTheme()
	{
		String themeContext = getThemeContext();
		Theme ct = Themes.getTheme(themeContext);
		if(ct.getBool("Generic/autoReloadFromTheme")) {
			ct.addPropertyChangeListener(this, true);
		} else {
			Theme.removePropertyChangeListener(themeContext, this);
		}
	}

	/**
	 * Builds one DateGridHeader per side from the theme's cell decoration rows and header grid
	 * lines, then replaces the corner background panels.
	 */
	protected void setHeaders()
	{
		ThemeDateArea da = (ThemeDateArea)getDateArea();

		CalendarTheme ct = (CalendarTheme)Themes.getTheme(getThemeContext());

		for(int i = 0; i < SIDES.length; i++) {
			// SIDES and N_W_S_E_SUB_FOLDER_KEYS are indexed together, so both must list the sides
			// in the same order.
			String sideKey = CalendarTheme.N_W_S_E_SUB_FOLDER_KEYS[i];

			List headerDecRowList = ct.getList("Headers/" + sideKey + "CellDecorationRows#", true);
			// expandToCorner selects the column within SIDES[i], so the theme value must be a
			// valid index into that row.
			int expandToCorner = ct.getInt("Headers/" + sideKey + "expandToCorner");


			// A side with a missing or empty row list gets a null header at its slot instead of a
			// built one.
			if(headerDecRowList == null || headerDecRowList.size() == 0) {
				setHeader(null, SIDES[i][expandToCorner]);
				continue;
			}

			CellDecorationRow[] headerRows = (CellDecorationRow[])headerDecRowList.toArray(new CellDecorationRow[headerDecRowList.size()]);

			// Unlike the row list, these grid line lists are used without a null check.
			List lineRepsPrimary = ct.getList("Headers/" + sideKey + "GridLines/PrimaryDim#", true);
			List lineRepsSecondary = ct.getList("Headers/" + sideKey + "GridLines/SecondaryDim#", true);

			GridLineRepetition[] grls = (GridLineRepetition[])lineRepsPrimary.toArray(new GridLineRepetition[lineRepsPrimary.size()]);
			DefaultGridLineProvider gridLinesPrimary = new DefaultGridLineProvider(grls);

			grls = (GridLineRepetition[])lineRepsSecondary.toArray(new GridLineRepetition[lineRepsSecondary.size()]);
			DefaultGridLineProvider gridLinesSecondary = new DefaultGridLineProvider(grls);

			Integer rotationI = ct.getInteger("Headers/" + sideKey + "labelRotation");
			// Rotation falls back to 1 when the theme has no value.
			int rotation = rotationI != null ? rotationI.intValue() : 1;

			// The antiAlias flag picks between 9 and 1 for the spec's third argument.
			int aa = ct.getBool("Headers/" + sideKey + "antiAlias") ? 9 : 1;

			HeaderDecorationSpec headerSpec = new HeaderDecorationSpec(headerRows, rotation, aa);
			GridLineSpecification gridLineSpec = new GridLineSpecification(gridLinesPrimary, gridLinesSecondary);

			DateGridHeader dgh = new DateGridHeader(da, gridLineSpec, headerSpec.getRangeTypes(), headerSpec.getSizes(), i + 1);
			dgh.setMouseOverEffectsEnabled(headerSpec.hasMouseEffects());
			dgh.addDecorator(new HeaderAShapeGridDecorator(dgh, 150, headerSpec, ct.getLocale()));
			dgh.addDecorator(new GridLineDecorator(dgh, 100, 9999)); // Always large enough to cover all.
			dgh.setBackgroundPaint(ct.getPaint("Headers/" + sideKey + "background"));
			setHeader(dgh, SIDES[i][expandToCorner]);
		}

		// The panel added by the previous call is removed first, so repeated rebuilds do not stack
		// panels; a null corner paint leaves that corner empty.
		for(int i = 0; i < CORNERS.length; i++) {
			if(cornerPanels[i] != null)
				remove(cornerPanels[i]);

			Paint paint = ct.getPaint("Headers/Corners/" + CalendarTheme.CORNER_SUB_FOLDER_KEYS[i] + "background");
			if(paint != null) {
				BackgroundPanel bp = new BackgroundPanel();
				bp.setBackgroundPaint(paint);
				addComponent(bp, CORNERS[i]);
				cornerPanels[i] = bp;
			} else {
				cornerPanels[i] = null;
			}
		}
	}

	/**
	 * Each decorator is built only when its installInLayer key holds a value, and that value
	 * becomes its layer; several also skip themselves when another required key is null.
	 */
	protected void setAutoDecorators()
	{
		ThemeDateArea da = (ThemeDateArea)getDateArea();
		String themeContext = getThemeContext();
		CalendarTheme ct = (CalendarTheme)Themes.getTheme(themeContext);

		// Only decorators this container added earlier are removed, so decorators added to the
		// area by other code survive a theme refresh.
		da.removeDecorators(decorators);
		decorators.clear();

		// ************* ImageDecorator *************
		Integer iLayer = ct.getInteger("Decorators/Image/installInLayer");
		if(iLayer != null) {
			PlaceRect pr = ct.getPlaceRect("Decorators/Image/bounds");
			XtdImage xi = (XtdImage)ct.getValue("Decorators/Image/image");

			// With a layer set but no bounds or no image, the image decorator is skipped without
			// notice.
			if(pr != null && xi != null) {
				boolean repeat = ct.getBool("Decorators/Image/repeat");

				ImageDecorator id = new ImageDecorator(iLayer.intValue(), xi, pr, repeat);

				decorators.add(id);
			}
		}

		// ************* DateSeparatorDecorator *************
		Integer ddLayer = ct.getInteger("Decorators/Dividers/installInLayer");
		if(ddLayer != null) {
			Integer rt = ct.getInteger("Decorators/Dividers/rangeType");
			Paint fg = ct.getPaint("Decorators/Dividers/foreground");

			if(rt != null && fg != null) {
				Integer maxw = ct.getInteger("Decorators/Dividers/maxPaintWidth");
				// A missing maxPaintWidth falls back to 9999, as for grid lines below.
				int max = maxw != null ? maxw.intValue() : 9999;

				DateSeparatorDecorator dd = new DateSeparatorDecorator(da, ddLayer.intValue(), rt.intValue(), fg, max);

				decorators.add(dd);
			}
		}

		// ************* ThemeCellLabelDecorator *************
		Integer clLayer = ct.getInteger("Decorators/CellLabel/installInLayer");
		if(clLayer != null) {
			// Gets the theme context so it can read its own settings from that theme.
			ThemeCellLabelDecorator clDecorator = new ThemeCellLabelDecorator(da, clLayer.intValue(), themeContext);
			decorators.add(clDecorator);
		}

		// ************* ThemeSelectionGridDecorator *************
		Integer sgLayer = ct.getInteger("Decorators/Selection/installInLayer");
		if(sgLayer != null) {
			ThemeSelectionGridDecorator sgDecorator = new ThemeSelectionGridDecorator(da, sgLayer.intValue(), themeContext);
			decorators.add(sgDecorator);
		}

		// ************* GridLineDecorator *************
		Integer glLayer = ct.getInteger("Decorators/GridLines/installInLayer");
		if(glLayer != null) {
			Integer maxw = ct.getInteger("Decorators/GridLines/maxPaintWidth");
			int max = maxw != null ? maxw.intValue() : 9999;

			GridLineDecorator glDecorator = new GridLineDecorator(da, glLayer.intValue(), max);
			decorators.add(glDecorator);
		}

		// ************* ActivityViewDecorator *************
		Integer avLayer = ct.getInteger("Decorators/ActivityViews/installInLayer");
		if(avLayer != null) {
			// These decorator classes are inner classes of the date area, so they are created
			// through the area instance.
			decorators.add(da.new ActivityViewDecorator(avLayer.intValue()));
		}

		// ************* MultiSelectRectangleDecorator *************
		Integer mrLayer = ct.getInteger("Decorators/MultiSelectRectangleDecorator/installInLayer");
		if(mrLayer != null) {
			decorators.add(da.new MultiSelectRectangleDecorator(mrLayer.intValue()));
		}

		// ************* NoFitShapeDecorator *************
		Integer noFitLayer = ct.getInteger("Decorators/NoFit/installInLayer");
		if(noFitLayer != null) {
			RootAShape noFitShape = AShapeUtil.createDefaultNoFitShape("NoFitShape");

			NoFitShapeDecorator noFitDec = new NoFitShapeDecorator(da, noFitLayer.intValue(), noFitShape);
			decorators.add(noFitDec);
		}

		// ************* OccupiedDecorator *************
		Integer occLayer = ct.getInteger("Decorators/Occupied/installInLayer");
		if(occLayer != null) {
			// Unlike the image and divider cases, this decorator is built even when these paints
			// or bounds are null; they are passed on as found.
			Paint fill = ct.getPaint("Decorators/Occupied/fill");
			Paint notFill = ct.getPaint("Decorators/Occupied/notFill");
			Paint outline = ct.getPaint("Decorators/Occupied/outline");
			PlaceRect pr = ct.getPlaceRect("Decorators/Occupied/bounds");
			boolean mergeOverlapping =  ct.getBool("Decorators/Occupied/mergeOverlapping");
			Integer roundTypeI = ct.getInteger("Decorators/Occupied/roundToRange");

			OccupiedDecorator occDecorator = new OccupiedDecorator(da, occLayer.intValue(), fill, notFill, outline, pr, mergeOverlapping);
			// roundTypeI may be null and is handed over unchanged.
			occDecorator.setRoundToRangeType(roundTypeI);

			decorators.add(occDecorator);
		}

		// ************* EvenFieldFillDecorator *************
		Integer efLayer = ct.getInteger("Decorators/EvenFill/installInLayer");
		if(efLayer != null) {
			Integer rt = ct.getInteger("Decorators/EvenFill/rangeType");
			Paint fg = ct.getPaint("Decorators/EvenFill/paint");

			if(rt != null && fg != null) {
				EvenFieldFillDecorator dd = new EvenFieldFillDecorator(da, efLayer.intValue(), rt.intValue(), fg);
				decorators.add(dd);
			}
		}

		// The filled list is added in one call and stays as the set removed on the next call.
		da.addDecorators(decorators);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Events whose source is not the current context's theme are ignored.
		if(evt.getSource() != Themes.getTheme(getThemeContext()))
			return;

		String prop = evt.getPropertyName();
		// A multiKey change rebuilds both headers and decorators regardless of prefix.
		boolean allChanged = prop.equals("multiKey");

		boolean headersChanged = prop.startsWith("Headers/");
		boolean decoratorsChanged = prop.startsWith("Decorators/");

		if(headersChanged || allChanged)
			setHeaders();

		if(decoratorsChanged || allChanged)
			setAutoDecorators();

		// Layout and repaint run only when something was rebuilt.
		if(decoratorsChanged || headersChanged || allChanged) {
			revalidate();
			repaint();
		}

		// Runs after every event from the current theme, so turning Generic/autoReloadFromTheme
		// off there unsubscribes this container.
		registerWithTheme();
	}


}
