/*
 * Serializable pair linking one calendar's connection settings to its SynchronizerState; both
 * references start null and are only set through the setters, which store the given objects as
 * they are.
 */
package com.solterio.google.offline;

import java.io.Serializable;

public class CalendarState implements Serializable
{
    private SynchronizerState synchronizerState;

    private CalendarData calendarData;

    public CalendarData getCalendarData()
    {
        return calendarData;
    }

    public void setCalendarData(CalendarData calendarData)
    {
        this.calendarData = calendarData;
    }

    public SynchronizerState getSynchronizerState()
    {
        return synchronizerState;
    }

    public void setSynchronizerState(SynchronizerState synchronizerState)
    {
        this.synchronizerState = synchronizerState;
    }
}
