/*
 * Links a year spinner through a DateGroupConnectorBean to a date area bean. It checks that
 * connecting the spinner moves the area to the whole year of the spinner's date, and that a press
 * near the spinner's right edge advances both the text and the area by one year. The connector is
 * tied to the area and given its settings before the spinner takes it, and the spinner's date is
 * set before the connection.
 */
package com.solterio.beans;

import static org.junit.Assert.assertEquals;

import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import org.junit.Test;

/**
 * The Google demo's year spinner: connected to the mini area by a year connector, it shows the
 * year of its date there, and a press on an arrow moves the area a year.
 */
public class DateSpinnerBeanTest
{
    @Test
    public void arrowsMoveTheConnectedAreaByTheBoundary()
    {
        DateAreaBean area = new DateAreaBean();
        DateGroupConnectorBean connector = new DateGroupConnectorBean();
        connector.setBoundaryType(41);
        connector.setConnectedDateArea(area);
        connector.setExpandCount(1);
        DateSpinnerBean spinner = new DateSpinnerBean();
        spinner.setCalendarField(Calendar.YEAR);
        spinner.setDateFormatString("'Year 'yyyy");
        ImmutableDateRange visible = area.getDateArea().getVisibleDateRange();
        // The noon instant is built in the area's zone and locale, so it falls in the same
        // calendar year the area will show.
        spinner.setDate(new DateRange("20260615T120000000-20260615T120000000", visible.getTimeZone(), visible.getLocale()).getStartMillis());
        spinner.setDateGroupConnector(connector);
        // The area already shows the full year after the connection, before any press.
        assertEquals(new DateRange("20260101T000000000-20261231T235959999", visible.getTimeZone(), visible.getLocale()).getImmutable(), area.getDateArea().getVisibleDateRange());

        spinner.setSize(200, 20);
        // The spinner is 200 by 20, so the press at x 196, y 10 hits its right edge at mid-height,
        // and the result shows it steps the year forward.
        spinner.dispatchEvent(new MouseEvent(spinner, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 196, 10, 1, false, MouseEvent.BUTTON1));
        assertEquals("Year 2027", spinner.getText());
        // The area moves in step with the text: the year after the connected one, from its first
        // millisecond to its last.
        assertEquals(new DateRange("20270101T000000000-20271231T235959999", visible.getTimeZone(), visible.getLocale()).getImmutable(), area.getDateArea().getVisibleDateRange());
    }
}
