package com.solterio.beans;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Themes;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.states.ToolTipProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A date area with headers as a bean. Every setting goes into the bean's own calendar theme, from
 * which the <code>ThemeDateArea</code> and the <code>ThemeDateAreaContainer</code> build the grid,
 * the headers and the decorators.
 * <p>
 *   Until set otherwise it shows a month of day cells in week rows, with the activities of the
 *   <code>ActivityDepository</code> over the grid lines once activity layouts are set.
 *   </p>
 */
public class DateAreaBean extends ThemeDateAreaContainer
{
    private static int contextCount = 0;

    private static final String[] SIDE_KEYS = CalendarTheme.N_W_S_E_SUB_FOLDER_KEYS;

    private final DateHeaderBean[] headers = new DateHeaderBean[4];
    private GridDimensionLayoutBean[] layouts = new GridDimensionLayoutBean[2];
    private final GridLineException[][] lineExceptions = {new GridLineException[0], new GridLineException[0]};
    private final Paint[][] linePaints = new Paint[2][2];
    private boolean designTimeHelp = true;
    private CategoryHeaderBean categoryHeader;
    DemoDataBean demoDataBean;
    private final JComponent[] builtHeaders = new JComponent[4];
    private final GridRevalidateListener categoryPropertyListener = new GridRevalidateListener(this);
    private final GridStructureListener categoryStructureListener = new GridStructureListener(this);

    public DateAreaBean()
    {
        super(createThemeContext());
        getDateArea().addDateChangeListener(new DemoDataDateListener(this));
        CategoryDepository.addPropertyChangeListener(categoryPropertyListener, true);
        CategoryDepository.addCategoryStructureListener(categoryStructureListener, true);
    }

    /**
     * Makes the grid again, e.g. for changed category rows, and the activity views, e.g. for a
     * changed category that the activity view filter reads.
     */
    public void revalidateGrid()
    {
        getDateArea().invalidateGrid();
        getDateArea().recreateActivityViews();
    }

    private static synchronized String createThemeContext()
    {
        String ctx = "DateAreaBean" + (++contextCount);
        CalendarTheme ct = new CalendarTheme();
        ct.setValue("Startup/VisualRange/rangeType", Integer.valueOf(42));
        ct.setValue("Startup/PrimaryDim/direction", Integer.valueOf(0));
        ct.setValue("Startup/PrimaryDim/cellType", Integer.valueOf(44));
        ct.setValue("Startup/PrimaryDim/typeCount", Integer.valueOf(1));
        ct.setValue("Startup/SecondaryDim/wrapBoundary", Integer.valueOf(43));
        ct.setValue("Generic/activitiesSupported", Boolean.TRUE);
        ct.setValue("Decorators/ActivityViews/installInLayer", Integer.valueOf(150));
        ct.setValue("Decorators/Selection/installInLayer", Integer.valueOf(90));
        ct.setValue("Decorators/EvenFill/installInLayer", Integer.valueOf(10));
        ct.setValue("Decorators/Dividers/installInLayer", Integer.valueOf(105));
        ct.setValue("Decorators/Dividers/rangeType", Integer.valueOf(42));
        Themes.setTheme(ctx, ct);
        return ctx;
    }

    private CalendarTheme getTheme()
    {
        return (CalendarTheme)Themes.getTheme(getThemeContext());
    }

    // ---------------------------------------------------------------------------------------------
    // Grid structure
    // ---------------------------------------------------------------------------------------------

    /**
     * @param s the range as "yyyyMMdd'T'HHmmssSSS-yyyyMMdd'T'HHmmssSSS" in the theme's time zone,
     * both ends included.
     */
    public void setVisibleDateRangeString(String s)
    {
        CalendarTheme ct = getTheme();
        getDateArea().setVisibleDateRange(new DateRange(s, (TimeZone)ct.getValue("Generic/timeZone"), ct.getLocale()));
    }

    /**
     * @param dim the axis of the primary cells, 0 for x and 1 for y.
     */
    public void setPrimaryDimension(int dim)
    {
        setStartupValue("Startup/PrimaryDim/direction", Integer.valueOf(dim));
        updateGridLines();
    }

    public void setPrimaryDimensionCellType(int type)
    {
        setStartupValue("Startup/PrimaryDim/cellType", Integer.valueOf(type));
        updateSegments();
    }

    public void setPrimaryDimensionCellTypeCount(int count)
    {
        setStartupValue("Startup/PrimaryDim/typeCount", Integer.valueOf(count));
        updateSegments();
    }

    public void setWrapBoundary(Integer wrapBoundary)
    {
        setStartupValue("Startup/SecondaryDim/wrapBoundary", wrapBoundary);
    }

    private void setStartupValue(String key, Object value)
    {
        getTheme().setValue(key, value);
        // The startup structure is only read on construction and on recreation.
        ((ThemeDateArea)getDateArea()).recreateAll();
    }

    /**
     * @param root the category whose children split each day column (row) into sub columns, or its
     * ID in the <code>CategoryDepository</code>. Anything else gives no sub columns.
     */
    public void setCategoryRoot(Object root)
    {
        getDateArea().setCategoryRoot(root instanceof Category ? (Category)root : CategoryDepository.getCategory(root));
    }

    public void setPrimaryDimensionLayout(GridDimensionLayoutBean layout)
    {
        layouts[0] = layout;
        updateSegments();
    }

    public void setSecondaryDimensionLayout(GridDimensionLayoutBean layout)
    {
        layouts[1] = layout;
        updateSegments();
    }

    private void updateSegments()
    {
        CalendarTheme ct = getTheme();
        // The primary rows are the cells; time of day ranges are mapped to them by the cell length.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(0);
        cal.add(DateGrid.getCalendarField(ct.getInt("Startup/PrimaryDim/cellType")), ct.getInt("Startup/PrimaryDim/typeCount"));
        long[] cellMillis = {cal.getTimeInMillis(), 24 * 3600000L};

        for(int i = 0; i < 2; i++)
        {
            GridSegment[] segs = layouts[i] != null ? layouts[i].createSegments(cellMillis[i]) : new GridSegment[0];
            ct.setValue("Grid/Segments/" + CalendarTheme.SEGMENT_SUB_LIST_KEYS[i], new ArrayList(Arrays.asList(segs)));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Grid lines
    // ---------------------------------------------------------------------------------------------

    public void setHorizontalGridLineExceptions(GridLineException[] exceptions)
    {
        lineExceptions[1] = exceptions;
        updateGridLines();
    }

    public void setVerticalGridLineExceptions(GridLineException[] exceptions)
    {
        lineExceptions[0] = exceptions;
        updateGridLines();
    }

    public void setHorizontalGridLinePaintEven(Paint paint)
    {
        linePaints[1][0] = paint;
        updateGridLines();
    }

    public void setHorizontalGridLinePaintOdd(Paint paint)
    {
        linePaints[1][1] = paint;
        updateGridLines();
    }

    public void setVerticalGridLinePaintEven(Paint paint)
    {
        linePaints[0][0] = paint;
        updateGridLines();
    }

    public void setVerticalGridLinePaintOdd(Paint paint)
    {
        linePaints[0][1] = paint;
        updateGridLines();
    }

    /**
     * Horizontal lines lie between rows along y, so they are the primary lines when the primary
     * dimension is y (1).
     */
    private void updateGridLines()
    {
        CalendarTheme ct = getTheme();
        int primaryAxis = ct.getInt("Startup/PrimaryDim/direction");
        for(int dim = 0; dim < 2; dim++)
        {
            int axis = dim == 0 ? primaryAxis : 1 - primaryAxis;
            ct.setValue("Grid/GridLines/" + CalendarTheme.GRIDLINE_DIM_SUB_LIST_KEYS[dim], createRepetitions(lineExceptions[axis], linePaints[axis][0], linePaints[axis][1]));
        }
    }

    /**
     * @return the repetitions of the exceptions followed by 1 pixel lines in the even and odd paint.
     */
    static List createRepetitions(GridLineException[] exceptions, Paint even, Paint odd)
    {
        ArrayList reps = new ArrayList();
        for(int i = 0; exceptions != null && i < exceptions.length; i++)
            reps.add(exceptions[i].getRepetition());
        if(even != null)
            reps.add(new GridLineRepetition(0, 2, null, null, 1, even, null, null));
        if(odd != null)
            reps.add(new GridLineRepetition(1, 2, null, null, 1, odd, null, null));
        return reps;
    }

    // ---------------------------------------------------------------------------------------------
    // Headers
    // ---------------------------------------------------------------------------------------------

    public void setNorthDateHeader(DateHeaderBean header)
    {
        setDateHeader(0, header);
    }

    public void setWestDateHeader(DateHeaderBean header)
    {
        setDateHeader(1, header);
    }

    public void setSouthDateHeader(DateHeaderBean header)
    {
        setDateHeader(2, header);
    }

    public void setEastDateHeader(DateHeaderBean header)
    {
        setDateHeader(3, header);
    }

    private void setDateHeader(int side, DateHeaderBean header)
    {
        if(headers[side] != null)
            headers[side].setDateArea(null);
        headers[side] = header;
        if(header != null)
            header.setDateArea(this);
        updateHeader(side);
    }

    void headerChanged(DateHeaderBean header)
    {
        for(int side = 0; side < headers.length; side++)
        {
            if(headers[side] == header)
                updateHeader(side);
        }
    }

    private void updateHeader(int side)
    {
        CalendarTheme ct = getTheme();
        DateHeaderBean h = headers[side];
        String key = "Headers/" + SIDE_KEYS[side];
        ct.setValue(key + "background", h != null ? h.getBackgroundPaint() : null);
        ct.setValue(key + "expandToCorner", Integer.valueOf(h != null ? h.getExpandToCorner() : 0));
        ct.setValue(key + "GridLines/PrimaryDim#", createRepetitions(h != null ? h.getGridLineExceptions() : null, null, null));
        ct.setValue(key + "labelRotation", h != null ? h.getLabelRotation() : null);
        ct.setValue(key + "antiAlias", Boolean.valueOf(h == null || h.getTextAntiAlias() != 1));
        // Set last: a header is built only when it has rows.
        ct.setValue(key + "CellDecorationRows#", h != null ? new ArrayList(Arrays.asList(h.getHeaderRows())) : new ArrayList());
    }

    /**
     * @param header the category header, put between the date header of its side and the area, or
     * <code>null</code> for none.
     */
    public void setCategoryHeader(CategoryHeaderBean header)
    {
        if(categoryHeader != null)
            categoryHeader.setDateArea(null);
        categoryHeader = header;
        if(header != null)
            header.setDateArea(this);
        recreateAll();
    }

    public void setHeader(JComponent header, int place)
    {
        // Called from the super constructor too, before the fields are set.
        if(builtHeaders != null)
            builtHeaders[place / 10 - 1] = header;
        if(builtHeaders != null && header != null && headers[place / 10 - 1] != null)
            header.setBorder(headers[place / 10 - 1].getBorder());
        if(categoryHeader != null && place / 10 - 1 == (categoryHeader.isHorizontal() ? 0 : 1))
            header = categoryHeader.createHeader(header);
        super.setHeader(header, place);
    }

    /**
     * @return the header built for the date header bean, or <code>null</code>.
     */
    JComponent getBuiltHeader(DateHeaderBean header)
    {
        for(int side = 0; side < headers.length; side++)
        {
            if(headers[side] == header)
                return builtHeaders[side];
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Activities, selection and the decorators
    // ---------------------------------------------------------------------------------------------

    public void addActivityMoveListener(ActivityMoveListener l)
    {
        getDateArea().addActivityMoveListener(l);
    }

    /**
     * @param l told when the selected range (type 2) or the visible range (type 4) changes.
     */
    public void addDateChangeListener(DateChangeListener l)
    {
        getDateArea().addDateChangeListener(l);
    }

    /**
     * @param l told of the "clicked", "doubleClicked" and "popupTriggger" interactions on activities.
     */
    public void addInteractionListener(InteractionListener l)
    {
        getDateArea().addInteractionListener(l);
    }

    /**
     * @param provider configures the tooltips over the activity views, or <code>null</code> for none.
     */
    public void setToolTipProvider(ToolTipProvider provider)
    {
        getDateArea().setToolTipProvider(provider);
    }

    /**
     * Scrolls the viewport the date area is in, if it is in one, to show the range: the range's
     * bounds are placed at the alignment of the part shown, 0f at its start, 1f at its end.
     */
    public void scrollToShowRange(DateRangeI range, float alignX, float alignY)
    {
        DefaultDateArea da = getDateArea();
        JViewport vp = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, da);
        // The area's own viewport has nothing to scroll when the area fits it: then one around the bean scrolls.
        if(vp.getViewSize().width <= vp.getExtentSize().width && vp.getViewSize().height <= vp.getExtentSize().height)
            vp = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, this);
        if(vp == null)
            return;
        Rectangle box = SwingUtilities.convertRectangle(da, da.getDateGrid().getBoundingBoxForDateRange(range, 0), vp.getView());
        Dimension ext = vp.getExtentSize(), view = vp.getView().getSize();
        int x = (int)(box.x - alignX * (ext.width - box.width)), y = (int)(box.y - alignY * (ext.height - box.height));
        vp.setViewPosition(new Point(Math.max(0, Math.min(x, view.width - ext.width)), Math.max(0, Math.min(y, view.height - ext.height))));
    }

    /**
     * @param layouts the layouts of the activity views; a view is laid out by the one that gives it
     * the highest priority.
     */
    public void setActivityLayouts(ActivityLayout[] layouts)
    {
        getTheme().setValue("Layouts/AutoInstall#", new ArrayList(Arrays.asList(layouts)));
    }

    public void setBackgroundPaint(Paint paint)
    {
        getTheme().setValue("Generic/background", paint);
    }

    public void setLayerForActivities(int layer)
    {
        getTheme().setValue("Decorators/ActivityViews/installInLayer", Integer.valueOf(layer));
    }

    public void setLayerForGridLines(int layer)
    {
        getTheme().setValue("Decorators/GridLines/installInLayer", Integer.valueOf(layer));
    }

    public void setLayerForOccupied(int layer)
    {
        getTheme().setValue("Decorators/Occupied/installInLayer", Integer.valueOf(layer));
    }

    public void setLayerForSelections(int layer)
    {
        getTheme().setValue("Decorators/Selection/installInLayer", Integer.valueOf(layer));
    }

    /**
     * @param paint the paint of the marks of the time activities occupy (with a layer for occupied set).
     */
    public void setOccupiedBackgroundPaint(Paint paint)
    {
        getTheme().setValue("Decorators/Occupied/fill", paint);
    }

    /**
     * @param placeRect where in the cells of the occupied time the marks are painted.
     */
    public void setOccupiedPlaceRect(PlaceRect placeRect)
    {
        getTheme().setValue("Decorators/Occupied/bounds", placeRect);
    }

    /**
     * @param rangeType the range type the occupied time is rounded out to, or <code>null</code>.
     */
    public void setOccupiedRoundToRangeType(Integer rangeType)
    {
        getTheme().setValue("Decorators/Occupied/roundToRange", rangeType);
    }

    /**
     * @param type 0 for no date selection with the mouse, else the cells dragged over are selected.
     */
    public void setSelectionType(int type)
    {
        getTheme().setValue("Feel/Selection/type", Integer.valueOf(type));
    }

    /**
     * @param rangeType the range type a selection with the mouse is rounded out to.
     */
    public void setSelectionBoundaryType(int rangeType)
    {
        getTheme().setValue("Feel/Selection/boundary", Integer.valueOf(rangeType));
    }

    public void setSelectionPaint(Paint paint)
    {
        getTheme().setValue("Decorators/Selection/paint", paint);
    }

    /**
     * @param paint the paint of the cell under the mouse.
     */
    public void setSelectionMouseOverPaint(Paint paint)
    {
        getTheme().setValue("Decorators/Selection/mouseOverPaint", paint);
    }

    /**
     * @param paint the paint of the selection while it is dragged out with the mouse.
     */
    public void setSelectionMousePressedPaint(Paint paint)
    {
        getTheme().setValue("Decorators/Selection/mousePressedPaint", paint);
    }

    /**
     * @param rangeType every second range of this type (e.g. 42, every second month) is filled with
     * the even boundary paint.
     */
    public void setEvenRangeType(int rangeType)
    {
        getTheme().setValue("Decorators/EvenFill/rangeType", Integer.valueOf(rangeType));
    }

    public void setEvenBoundaryPaint(Paint paint)
    {
        getTheme().setValue("Decorators/EvenFill/paint", paint);
    }

    /**
     * @param paint the paint of the lines between the months, or <code>null</code> for none.
     */
    public void setDividerPaint(Paint paint)
    {
        getTheme().setValue("Decorators/Dividers/foreground", paint);
    }

    /**
     * @param paint the paint of the grid lines between the sub rows, or <code>null</code> for none.
     */
    public void setSubRowGridLinePaint(Paint paint)
    {
        getTheme().setValue("Grid/GridLines/" + CalendarTheme.GRIDLINE_DIM_SUB_LIST_KEYS[2], createRepetitions(null, paint, paint));
    }

    /**
     * Sets the date format of the cell labels; the cells are labelled from then on.
     */
    public void setLabelDateFormat(String format)
    {
        CalendarTheme ct = getTheme();
        ct.setValue("Decorators/CellLabel/dateFormat", format);
        if(ct.getInteger("Decorators/CellLabel/installInLayer") == null)
            ct.setValue("Decorators/CellLabel/installInLayer", Integer.valueOf(120));
    }

    public void setLabelAlignX(AtRefRangeNumber align)
    {
        getTheme().setValue("Decorators/CellLabel/alignX", align);
    }

    /**
     * @param hint the anti alias hint of the labels, 1 off, else on.
     */
    public void setLabelAntiAlias(int hint)
    {
        getTheme().setValue("Decorators/CellLabel/antiAlias", Integer.valueOf(hint));
    }

    public void setLabelFont(Font font)
    {
        getTheme().setValue("Decorators/CellLabel/font", font);
    }

    public void setLabelForeground(Paint paint)
    {
        getTheme().setValue("Decorators/CellLabel/foreground", paint);
    }

    public void setLabelPlaceRect(PlaceRect placeRect)
    {
        getTheme().setValue("Decorators/CellLabel/bounds", placeRect);
    }

    /**
     * @param paint the background of the label of today's cell.
     */
    public void setLabelNowBackground(Paint paint)
    {
        getTheme().setValue("Decorators/CellLabel/nowBackground", paint);
    }

    public void setLabelNowBorder(Border border)
    {
        getTheme().setValue("Decorators/CellLabel/nowBorder", border);
    }

    public void setLabelNowFont(Font font)
    {
        getTheme().setValue("Decorators/CellLabel/nowFont", font);
    }

    public void setLabelNowForeground(Paint paint)
    {
        getTheme().setValue("Decorators/CellLabel/nowForeground", paint);
    }

    /**
     * @param border the border drawn around the date area, inside the headers.
     */
    public void setDateAreaInnerBorder(Border border)
    {
        getDateArea().setBorder(border);
    }

    /**
     * @param bean the demo data shown at design time, or <code>null</code>.
     */
    public void setDemoDataBean(DemoDataBean bean)
    {
        demoDataBean = bean;
        if(bean != null)
            bean.dateArea = this;
    }

    /**
     * @param b if hints on how to set up the bean are shown when it is edited at design time.
     */
    public void setDesignTimeHelp(boolean b)
    {
        designTimeHelp = b;
    }
}
