/*
 * Serializable holder for a calendar's synchronization data: an arbitrary custom object, arrays of
 * activities and data actions, a numeric last-update marker and a raw map keyed by ID. All five
 * fields start null, and the getters return the stored arrays and map themselves, so a caller that
 * changes them changes this state too.
 */
package com.solterio.google.offline;

import com.solterio.calendar.activity.Activity;
import com.solterio.dbconnect.actions.DataAction;

import java.io.Serializable;
import java.util.Map;

public class SynchronizerState implements Serializable
{
    /**
     * Typed as Object, so serializing this state fails unless whatever is stored here is itself
     * serializable.
     */
    private Object customObject = null;
    private Activity[] activities = null;
    private DataAction[] dataActions = null;
    private Number lastUpdateMarker = null;
    private Map idVersionMap = null;

    public Object getCustomObject()
    {
        return customObject;
    }

    public void setCustomObject(Object customObject)
    {
        this.customObject = customObject;
    }

    public Activity[] getActivities()
    {
        return activities;
    }

    public void setActivities(Activity[] activities)
    {
        this.activities = activities;
    }

    public DataAction[] getDataActions()
    {
        return dataActions;
    }

    public void setDataActions(DataAction[] dataActions)
    {
        this.dataActions = dataActions;
    }

    public Number getLastUpdateMarker()
    {
        return lastUpdateMarker;
    }

    public void setLastUpdateMarker(Number lastUpdateMarker)
    {
        this.lastUpdateMarker = lastUpdateMarker;
    }

    public Map getIdVersionMap()
    {
        return idVersionMap;
    }

    public void setIdVersionMap(Map idVersionMap)
    {
        this.idVersionMap = idVersionMap;
    }
}
