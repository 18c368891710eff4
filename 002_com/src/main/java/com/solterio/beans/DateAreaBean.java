package com.solterio.beans;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.theme.CalendarTheme;
import com.solterio.theme.Themes;
import com.solterio.util.dates.DateRange;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A date area with headers as a bean. Every setting goes into the bean's own calendar theme, from
 * which the <code>ThemeDateArea</code> and the <code>ThemeDateAreaContainer</code> build the grid,
 * the headers and the decorators.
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
    private DemoDataBean demoDataBean;
    private final JComponent[] builtHeaders = new JComponent[4];

    public DateAreaBean()
    {
        super(createThemeContext());
    }

    private static synchronized String createThemeContext()
    {
        return "DateAreaBean" + (++contextCount);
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
    }

    /**
     * @param b if hints on how to set up the bean are shown when it is edited at design time.
     */
    public void setDesignTimeHelp(boolean b)
    {
        designTimeHelp = b;
    }
}
