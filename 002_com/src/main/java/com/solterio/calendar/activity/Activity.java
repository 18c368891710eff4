package com.solterio.calendar.activity;

import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.calendar.category.Categorizable;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyObservable;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.dates.TimeSpan;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Map;

/**
 * An activity (an event, a task, an appointment) in the calendar: a base date range, an optional
 * recurrence and a set of properties keyed by PropertyKey. Activities are equal if their IDs are,
 * and sort by layer index, then start and end.
 */
public interface Activity extends PropertyConsumer, PropertyObservable, Comparable, PropertyChangeListener, Categorizable, TimeSpan {

    boolean startAdjusting(PropertyKey key);

    boolean isAdjusting(PropertyKey key);

    Object rollbackAdjusting(PropertyKey key);

    Object endAdjusting(PropertyKey key);

    ImmutableDateRange getBaseDateRange();

    void setBaseDateRange(ImmutableDateRange baseRange) throws PropertyVetoException;

    MutableDateRange getDateRangeClone();

    MutableDateRange getWritableDateRange();

    void setCategoryIDs(Object[] categoryIDs);

    boolean isCategory(Object categoryID);

    void addCategoryID(Object categoryID, int index);

    void removeCategoryID(Object categoryID);

    Long getCreatedByStorageDate();

    Long getCreatedDateByClientDate();

    String getDescription();

    void setDescription(String description);

    String getLocation();

    void setLocation(String location);

    Object getID();

    void setID(Object id);

    long getLastModified();

    void setLastModified(long lastModified);

    String getSummary();

    void setSummary(String summary);

    boolean isEnabled();

    boolean setEnabled(boolean enabled);

    void setPropertiesSilent(Map map, Boolean fire);

    void setProperties(Map map, Boolean fire);

    void setProperties(Map properties);

    void addPropertiesSilent(Map map, Boolean fire);

    void addProperties(Map map, Boolean fire);

    Map getProperties();

    Object removeProperty(PropertyKey key);

    boolean isLayoutNeeded();

    void clearLayoutNeededFlag();

    Recurrence getRecurrence();

    void setRecurrence(Recurrence recurrence);

    boolean isRecurrent();

    String getPaintContext();

    void setPaintContext(String paintContext);

    String getLayoutContext();

    void setLayoutContext(String layoutContext);

    int getLayerIndex();

    void setLayerIndex(int layerIndex);

    /**
     * @return true if every property of this activity has an equal value in <code>activity</code>.
     */
    boolean equalProperties(Activity activity);
}
