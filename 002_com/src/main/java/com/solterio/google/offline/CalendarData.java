/*
 * Serializable settings for one calendar connection: display name, calendar ID, optional user and
 * password, event color, optional polling interval in seconds and a write flag. CalendarDataDialog
 * builds a fresh instance from its form, and DateSelectionListener offers a calendar for new
 * events only when user and password are set and write is true.
 */
package com.solterio.google.offline;

import java.awt.Color;
import java.io.Serializable;

public class CalendarData implements Serializable
{
    private String name = "";
    private String calendarId = "";
    /**
     * Stays null when the dialog's login box is unchecked; user and password are then both left
     * unset.
     */
    private String user = null;
    private String password = null;
    private Color color = null;
    /**
     * Null means no polling.
     */
    private Integer pollSeconds = null;
    private boolean write = false;

    public boolean getWrite()
    {
        return write;
    }

    public void setWrite(boolean write)
    {
        this.write = write;
    }

    public Integer getPollSeconds()
    {
        return pollSeconds;
    }

    public void setPollSeconds(Integer pollSeconds)
    {
        this.pollSeconds = pollSeconds;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCalendarId()
    {
        return calendarId;
    }

    public void setCalendarId(String id)
    {
        this.calendarId = id;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }
}
