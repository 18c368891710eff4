package com.solterio.beans;

import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

/**
 * Connects date spinners to a date area: when a spinner's date changes, the connected area shows
 * the whole units of the boundary type that start with the unit holding the date, as many as the
 * expand count. E.g. boundary type 41 (year) and count 1 show the year of the date.
 */
public class DateGroupConnectorBean
{
    private DateAreaBean connectedDateArea = null;
    private int boundaryType = 41;
    private int expandCount = 1;

    /**
     * @param area the area whose visible range follows the date, or <code>null</code> for none.
     */
    public void setConnectedDateArea(DateAreaBean area)
    {
        connectedDateArea = area;
    }

    /**
     * @param type the range type of the units shown, 41 year, 42 month, 43 week, 44 day, ...
     */
    public void setBoundaryType(int type)
    {
        boundaryType = type;
    }

    /**
     * @param count the number of units of the boundary type shown.
     */
    public void setExpandCount(int count)
    {
        expandCount = count;
    }

    /**
     * Moves the connected area's visible range to the units that start with the one holding the
     * time, in the area's time zone and locale.
     */
    public void setDate(long millis)
    {
        if(connectedDateArea == null)
            return;

        DefaultDateArea da = connectedDateArea.getDateArea();
        ImmutableDateRange visible = da.getVisibleDateRange();
        da.setVisibleDateRange(new DateRange(millis, boundaryType, expandCount, visible.getTimeZone(), visible.getLocale()));
    }
}
