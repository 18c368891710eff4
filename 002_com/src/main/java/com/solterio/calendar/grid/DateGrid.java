package com.solterio.calendar.grid;

import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;

import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.MutableDateRange;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A grid over a date range. The primary cells are <code>cellTypeCount</code> units of
 * <code>cellType</code> (a range type, 41 year to 48 millisecond) and run along the primary axis;
 * a new secondary row (e.g. a column) starts at each <code>wrapBoundary</code> (a range type, or
 * <code>null</code> for no wrapping). The primary rows carry the cell ranges of the first secondary
 * row; each secondary row carries the part of the date range it covers.
 */
public class DateGrid extends AbstractGrid
{
    private final ImmutableDateRange dateRange;
    private final GridRow[] primaryRows;
    private final GridRow[] secondaryRows;

    /**
     * @param dateRange the range to cover. Its end is the last millisecond.
     * @param primaryDimension the axis of the primary cells, 0 for x and 1 for y.
     * @param cellType the range type of a primary cell.
     * @param cellTypeCount the number of <code>cellType</code> units in a primary cell.
     * @param wrapBoundary the range type where a new secondary row starts, or <code>null</code>.
     * @param wrapBoundaryCount the number of <code>wrapBoundary</code> units in a secondary row.
     * @param lines the line providers, or <code>null</code> for no lines.
     */
    public DateGrid(ImmutableDateRange dateRange, int primaryDimension, int cellType, int cellTypeCount, Integer wrapBoundary, int wrapBoundaryCount, GridLineSpecification lines)
    {
        this(dateRange, createRows(dateRange, cellType, cellTypeCount, wrapBoundary, wrapBoundaryCount), primaryDimension, lines);
    }

    private DateGrid(ImmutableDateRange dateRange, GridRow[][] rows, int primaryDimension, GridLineSpecification lines)
    {
        super(primaryDimension, rows[0].length, rows[1].length, lines);
        this.dateRange = dateRange;
        this.primaryRows = rows[0];
        this.secondaryRows = rows[1];
        createGridLinesAndCellRows();
    }

    protected void createGridLinesAndCellRows()
    {
        setCellRows(0, primaryRows);
        setCellRows(1, secondaryRows);

        GridLineSpecification spec = getGridLineSpecification();
        if(spec != null && spec.getPrimaryDimensionProvider() != null)
            setGridLines(0, spec.getPrimaryDimensionProvider().createGridLines(primaryRows));
        if(spec != null && spec.getSecondaryDimensionProvider() != null)
            setGridLines(1, spec.getSecondaryDimensionProvider().createGridLines(secondaryRows));
    }

    public ImmutableDateRange getDateRange()
    {
        return dateRange;
    }

    /**
     * @return the rows along the y axis.
     */
    public GridRow[] getRows()
    {
        return getGridRows(getPrimaryDimension() == 1 ? 0 : 1);
    }

    /**
     * @return the columns along the x axis.
     */
    public GridRow[] getColumns()
    {
        return getGridRows(getPrimaryDimension() == 1 ? 1 : 0);
    }

    public int getRowCount()
    {
        return getRows().length;
    }

    public int getColumnCount()
    {
        return getColumns().length;
    }

    /**
     * @param range the range, its end the last millisecond.
     * @param option not read (0 from all callers).
     * @return one rectangle for each secondary row (e.g. day column) that the range touches, over the
     * part of the row it covers, in pixels.
     */
    public Rectangle[] getBoundsForDateRange(DateRangeI range, int option)
    {
        GridRow[] prim = getGridRows(0), sec = getGridRows(1);
        ArrayList rects = new ArrayList();
        for(int i = 0; i < sec.length && prim.length > 0; i++)
        {
            ImmutableDateRange r = sec[i].getDateRange();
            long s = Math.max(range.getStartMillis(), r.getStartMillis()), e = Math.min(range.getEndMillis(), r.getEndMillis()) + 1;
            if(s >= e)
                continue;
            long zero = prim[0].getDateRange().getStartMillis() - r.getStartMillis();
            int p1 = getPixel(prim, s + zero), p2 = getPixel(prim, e + zero);
            rects.add(getPrimaryDimension() == 1 ? new Rectangle(sec[i].getStart(), p1, sec[i].getSize(), p2 - p1) : new Rectangle(p1, sec[i].getStart(), p2 - p1, sec[i].getSize()));
        }
        return (Rectangle[])rects.toArray(new Rectangle[rects.size()]);
    }

    /**
     * @return the union of <code>getBoundsForDateRange</code>, an empty rectangle if the range is
     * not in the grid. Never <code>null</code>.
     */
    public Rectangle getBoundingBoxForDateRange(DateRangeI range, int option)
    {
        Rectangle[] rects = getBoundsForDateRange(range, option);
        Rectangle box = rects.length > 0 ? new Rectangle(rects[0]) : new Rectangle();
        for(int i = 1; i < rects.length; i++)
            box.add(rects[i]);
        return box;
    }

    /**
     * @param millis a time; times outside the grid give its first or last cell.
     * @param tz not read; the grid's rows carry their time zone.
     * @param round not read.
     * @return the cell of the time as (x index, y index): a column and a row.
     */
    public Point getCell(long millis, TimeZone tz, boolean round)
    {
        GridRow[] prim = getGridRows(0), sec = getGridRows(1);
        int s = sec.length - 1;
        while(s > 0 && millis < sec[s].getDateRange().getStartMillis())
            s--;
        long off = Math.max(millis, sec[s].getDateRange().getStartMillis()) - sec[s].getDateRange().getStartMillis() + prim[0].getDateRange().getStartMillis();
        int p = prim.length - 1;
        while(p > 0 && off < prim[p].getDateRange().getStartMillis())
            p--;
        return getPrimaryDimension() == 0 ? new Point(p, s) : new Point(s, p);
    }

    /**
     * @return the cell number, counted in time order: primary cells within each secondary row.
     */
    public int getCellNumber(Point cell)
    {
        boolean horz = getPrimaryDimension() == 0;
        return (horz ? cell.y : cell.x) * getGridRows(0).length + (horz ? cell.x : cell.y);
    }

    /**
     * @return the cell with the number, see <code>getCellNumber(Point)</code>.
     */
    public Point getCell(int cellNumber)
    {
        int n = getGridRows(0).length, p = cellNumber % n, s = cellNumber / n;
        return getPrimaryDimension() == 0 ? new Point(p, s) : new Point(s, p);
    }

    /**
     * @return the date range of a cell.
     */
    public ImmutableDateRange getCellDateRange(Point cell)
    {
        boolean horz = getPrimaryDimension() == 0;
        ImmutableDateRange p = getGridRows(0)[horz ? cell.x : cell.y].getDateRange(), s = getGridRows(1)[horz ? cell.y : cell.x].getDateRange();
        long start = s.getStartMillis() + p.getStartMillis() - getGridRows(0)[0].getDateRange().getStartMillis();
        return new ImmutableDateRange(start, Math.min(start + p.getEndMillis() - p.getStartMillis(), s.getEndMillis()), false, s.getTimeZone(), s.getLocale());
    }

    /**
     * @return the range from the start of the cell of the range's start to the end of the cell of
     * its end.
     */
    public ImmutableDateRange getCellTrimmedDateRange(ImmutableDateRange range)
    {
        ImmutableDateRange s = getCellDateRange(getCell(range.getStartMillis(), null, false));
        ImmutableDateRange e = getCellDateRange(getCell(range.getEndMillis(), null, false));
        return new ImmutableDateRange(s.getStartMillis(), e.getEndMillis(), false, range.getTimeZone(), range.getLocale());
    }

    /**
     * @param rect a rectangle in pixels, e.g. of a point.
     * @return the range of the cells from the one at the rectangle's top left to the one at its
     * bottom right, or <code>null</code> if a corner is outside the grid.
     */
    public MutableDateRange getDateRangeForRect(Rectangle rect)
    {
        Point c1 = getCellAt(rect.x, rect.y), c2 = getCellAt(rect.x + Math.max(0, rect.width - 1), rect.y + Math.max(0, rect.height - 1));
        if(c1 == null || c2 == null)
            return null;
        ImmutableDateRange r1 = getCellDateRange(c1), r2 = getCellDateRange(c2);
        return new DateRange(r1.getStartMillis(), r2.getEndMillis(), false, r1.getTimeZone(), r1.getLocale());
    }

    private Point getCellAt(int x, int y)
    {
        int p = getRowAt(getGridRows(0), getPrimaryDimension() == 0 ? x : y);
        int s = getRowAt(getGridRows(1), getPrimaryDimension() == 0 ? y : x);
        if(p == -1 || s == -1)
            return null;
        return getPrimaryDimension() == 0 ? new Point(p, s) : new Point(s, p);
    }

    private static int getRowAt(GridRow[] rows, int pixel)
    {
        for(int i = 0; i < rows.length; i++)
        {
            if(pixel >= rows[i].getStart() && pixel < rows[i].getEnd())
                return i;
        }
        return -1;
    }

    /**
     * @return the pixel along the primary rows of a time in the first secondary row's cells.
     */
    private static int getPixel(GridRow[] prim, long millis)
    {
        for(int i = 0; i < prim.length; i++)
        {
            ImmutableDateRange r = prim[i].getDateRange();
            long len = r.getEndMillis() + 1 - r.getStartMillis();
            if(millis < r.getStartMillis() + len)
                return prim[i].getStart() + (int)Math.round(Math.max(0, millis - r.getStartMillis()) * (double)prim[i].getSize() / len);
        }
        return prim[prim.length - 1].getEnd();
    }

    /**
     * @return {primary rows, secondary rows}.
     */
    private static GridRow[][] createRows(ImmutableDateRange range, int cellType, int cellTypeCount, Integer wrapBoundary, int wrapBoundaryCount)
    {
        TimeZone tz = range.getTimeZone();
        Locale locale = range.getLocale();
        long start = range.getStartMillis();
        long end = range.getEndMillis() + 1; // exclusive

        ArrayList secondary = new ArrayList();
        ArrayList primary = new ArrayList();

        long wrapStart = wrapBoundary != null ? floor(start, wrapBoundary.intValue(), tz, locale) : start;
        while(wrapStart < end)
        {
            long wrapEnd = wrapBoundary != null ? add(wrapStart, wrapBoundary.intValue(), wrapBoundaryCount, tz, locale) : end;
            // A row starts at its wrap boundary, so each cell stands under its place in the row
            // (a month's first day under its weekday); the last row ends with the range.
            long s = wrapStart, e = Math.min(wrapEnd, end);
            secondary.add(new GridRow(new ImmutableDateRange(s, e - 1, false, tz, locale)));

            // The cells of the first secondary row, or of a longer one, give the primary rows.
            ArrayList cells = new ArrayList();
            for(long c = s; c < e; )
            {
                long next = Math.min(add(c, cellType, cellTypeCount, tz, locale), e);
                cells.add(new GridRow(new ImmutableDateRange(c, next - 1, false, tz, locale)));
                c = next;
            }
            if(cells.size() > primary.size())
                primary = cells;

            wrapStart = wrapEnd;
        }

        return new GridRow[][] {(GridRow[])primary.toArray(new GridRow[primary.size()]), (GridRow[])secondary.toArray(new GridRow[secondary.size()])};
    }

    /**
     * @param rangeType a range type, 41 year to 48 millisecond.
     * @return the <code>Calendar</code> field of the range type.
     */
    public static int getCalendarField(int rangeType)
    {
        switch(rangeType)
        {
            case 41: return Calendar.YEAR;
            case 42: return Calendar.MONTH;
            case 43: return Calendar.WEEK_OF_YEAR;
            case 44: return Calendar.DAY_OF_MONTH;
            case 45: return Calendar.HOUR_OF_DAY;
            case 46: return Calendar.MINUTE;
            case 47: return Calendar.SECOND;
            case 48: return Calendar.MILLISECOND;
            default: throw new IllegalArgumentException("Illegal range type: " + rangeType);
        }
    }

    /**
     * @return the start of the range type unit (e.g. the day, or the week by the locale) that
     * <code>millis</code> is in.
     */
    public static long floor(long millis, int rangeType, TimeZone tz, Locale locale)
    {
        Calendar cal = Calendar.getInstance(tz, locale);
        cal.setTimeInMillis(millis);
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        int[] types = {41, 42, 44, 45, 46, 47};
        for(int i = 0; i < fields.length; i++)
        {
            if(rangeType <= types[i] || (rangeType == 43 && fields[i] != Calendar.MONTH && fields[i] != Calendar.DAY_OF_MONTH))
                cal.set(fields[i], cal.getActualMinimum(fields[i]));
        }
        if(rangeType == 43)
        {
            int back = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
            cal.add(Calendar.DAY_OF_MONTH, -back);
        }
        return cal.getTimeInMillis();
    }

    private static long add(long millis, int rangeType, int count, TimeZone tz, Locale locale)
    {
        Calendar cal = Calendar.getInstance(tz, locale);
        cal.setTimeInMillis(millis);
        cal.add(getCalendarField(rangeType), count);
        return cal.getTimeInMillis();
    }
}
