/*
 * Calendar activity whose state is kept as a property map keyed by PropertyKey objects; the typed
 * getters and setters are thin wrappers over it. Every write goes through setProperty,
 * addProperties or setProperties, which type-check values and pass them to an optional validator
 * shared by all activities. They then store the values, stamp the last-modified time and keep
 * derived state in step. That state is the cached base range, the affected range built from base
 * range and recurrence, a compact category form, and the layout flag. Changes are fired as
 * PropertyChangeEvents to the instance's listeners and then to static listeners shared by all
 * activities. The Silent variants swallow validator vetoes, and adjusting state lives in a shared
 * static support identified by the activity's ID.
 */
package com.solterio.calendar.activity;

import com.solterio.calendar.activity.recurrence.Recurrence;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyAdjustingSupport;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyValidator;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public abstract class AbstractActivity implements Activity, Serializable {

    public static final PropertyKey PROP_CLIENT_CREATED_MILLIS = PropertyKey.getKey("clientCreatedMillis", Long.class);
    public static final PropertyKey PROP_STORAGE_CREATED_MILLIS = PropertyKey.getKey("storageCreatedMillis", Long.class);
    public static final PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);
    public static final PropertyKey PROP_DESCRIPTION = PropertyKey.getKey("description", String.class);
    public static final PropertyKey PROP_LOCATION = PropertyKey.getKey("location", String.class);
    public static final PropertyKey PROP_SUMMARY = PropertyKey.getKey("summary", String.class);
    public static final PropertyKey PROP_ID_OBJECT = PropertyKey.getKey("idObject");
    public static final PropertyKey PROP_ENABLED = PropertyKey.getKey("enabled", Boolean.class);

    public static final PropertyKey BASE_DATE_RANGE = PropertyKey.getKey("baseDateRange", ImmutableDateRange.class);
    public static final PropertyKey PROP_AFFECTED_DATE_RANGE = PropertyKey.getKey("affectedDateRange", ImmutableDateRange.class);
    public static final PropertyKey PROP_PAINT_CONTEXT = PropertyKey.getKey("paintContext", String.class);
    public static final PropertyKey PROP_LAYOUT_CONTEXT = PropertyKey.getKey("layoutContext", String.class);
    public static final PropertyKey PROP_LAYER_INDEX = PropertyKey.getKey("layerIndex", Integer.class);
    public static final PropertyKey PROP_RECURRENCE = PropertyKey.getKey("recurrence", Recurrence.class);
    public static final PropertyKey PROP_CATEGORY_IDS = PropertyKey.getKey("categoryIDs", Object[].class);
    public static final PropertyKey PROP_CALENDAR_ID = PropertyKey.getKey("calendarId", Object.class);

    /**
     * Lookups match only the identical PropertyKey object, not merely an equal one, so callers
     * must use the constants or keys from PropertyKey.getKey.
     */
    private final IdentityHashMap properties = new IdentityHashMap(8);
    /**
     * Compact copy of PROP_CATEGORY_IDS kept by setProperty: null for a null or empty array, the
     * single element for a one-element array, and the array itself for two or more.
     */
    private Object categories;

    /**
     * Cache of the BASE_DATE_RANGE property, updated only when setProperty writes that key.
     */
    private ImmutableDateRange baseRange = null;
    /**
     * Set whenever the affected date range is written or the object is deserialized; only
     * clearLayoutNeededFlag resets it.
     */
    private transient boolean layoutNeeded = true;

    // -----------------------------------------------------

    private static final PropertyAdjustingSupport adjustingSupport = new PropertyAdjustingSupport();
    /**
     * Receives every event fired by any activity, after that activity's own listeners.
     */
    private static final ListenerSet staticListeners = new ListenerSet(PropertyChangeListener.class);
    private transient ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);
    /**
     * Null means no validation; when set, every write goes through it, it may replace the value
     * stored, and it applies to existing activities on their next write.
     */
    private static transient PropertyValidator propertyValidator = null;

    // -----------------------------------------------------

    protected AbstractActivity(Map map) {
        // The whole initial map is validated at once, and a veto surfaces as
        // IllegalArgumentException with the veto's message.
        if (propertyValidator != null) {
            try {
                // the called code does not declare the veto exception, but may still throw it
                if (false) {
                    throw (PropertyVetoException) null;
                }
                map = propertyValidator.validateSet(this, map);
            } catch (PropertyVetoException e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
        // Fire is FALSE, so construction sends no event; addProperties also validates each key
        // again and derives the base range cache, affected range and categories for keys present
        // in the map.
        addPropertiesSilent(map, Boolean.FALSE);
    }

    /**
     * Stores the range through the normal write path, which also sets the cached base range and an
     * affected range equal to it, since no recurrence exists yet.
     */
    protected AbstractActivity(ImmutableDateRange dateRange) {
        if (dateRange == null || !dateRange.isSorted()) throw new IllegalArgumentException("baseRange null or not sorted! :" + this);
        setPropertySilent(BASE_DATE_RANGE, dateRange, Boolean.FALSE);
    }

    /**
     * The listeners are not written, so an activity read back has none and needs a new layout.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Field initializers do not run during deserialization, so without this the transient
        // listener set would be null.
        listeners = new ListenerSet(PropertyChangeListener.class);
        layoutNeeded = true;
    }

    // -----------------------------------------------------

    @Override
    public boolean startAdjusting(PropertyKey key) {
        // The key's value before adjusting is kept by the shared support, which rollbackAdjusting
        // and endAdjusting later read back.
        return adjustingSupport.startAdjusting(getID(), this, key);
    }

    @Override
    public boolean isAdjusting(PropertyKey key) {
        return adjustingSupport.isAdjusting(getID(), key);
    }

    @Override
    public Object rollbackAdjusting(PropertyKey key) {
        return adjustingSupport.rollbackAdjusting(getID(), this, key);
    }

    @Override
    public Object endAdjusting(PropertyKey key) {
        Object oldValue = adjustingSupport.endAdjusting(getID(), key);
        // One event covers the whole adjustment, from the value returned by the support to the
        // value now stored.
        firePropertyChangeEvent(key.getName(), oldValue, getProperty(key));
        return oldValue;
    }

    // -----------------------------------------------------

    @Override
    public ImmutableDateRange getBaseDateRange() {
        return baseRange; // assumes immutable range
    }

    /**
     * Gets a mutable clone of the date range.
     *
     * @return a mutable clone of the date range
     */
    @Override
    public MutableDateRange getDateRangeClone() {
        return getBaseDateRange().getDateRangeClone();
    }

    /**
     * Always throws UnsupportedOperationException, since ActivityView's date range is immutable.
     *
     * @return Always throws UnsupportedOperationException
     */
    @Override
    public MutableDateRange getWritableDateRange() {
        throw new UnsupportedOperationException("ActivityView's date range not directly writable!");
    }

    /**
     * Returns a read-only date range for this ActivityView.
     *
     * @return the read-only date range
     */
    @Override
    public DateRangeI getDateRangeForReading() {
        return getBaseDateRange(); // assumes immutable range
    }

    @Override
    public void setBaseDateRange(ImmutableDateRange baseRange) throws PropertyVetoException {
        // A null range fails here with NullPointerException; an unsorted one is vetoed with an
        // event describing the attempted change.
        if (baseRange.isSorted() == false) {
            throw new PropertyVetoException("Start date after end date!", new PropertyChangeEvent(this, BASE_DATE_RANGE.getName(), getBaseDateRange(), baseRange));
        }
        // Fire null means an event is sent only if the range differs; setProperty also refreshes
        // the cache and the affected range.
        setPropertySilent(BASE_DATE_RANGE, baseRange, null);
    }

    /**
     * Reads the base range from the map rather than the cache, so it sees values put into the map
     * just before.
     */
    private ImmutableDateRange computeAffectedDateRange() {
        ImmutableDateRange baseRange = (ImmutableDateRange) getProperty(BASE_DATE_RANGE);
        Recurrence recurrence = (Recurrence) getProperty(PROP_RECURRENCE);
        if (recurrence != null) {
            // Without recurrence the affected range is the base range. With one, it runs from the
            // base start to the last occurrence, e.g. base start 1000 and last occurrence 5000
            // give a range from 1000 to 5000.
            Long recLastFireTime = recurrence.getLastRecurrenceMillis(baseRange, null);

            long recLastFireTimeL;
            if (recLastFireTime != null) {
                recLastFireTimeL = recLastFireTime.longValue();
            } else {
                // No last occurrence is treated as open-ended, so the affected range reaches
                // Long.MAX_VALUE.
                recLastFireTimeL = Long.MAX_VALUE;
            }
            return new ImmutableDateRange(baseRange.getStartMillis(), recLastFireTimeL, false, baseRange.getTimeZone(), baseRange.getLocale());
        } else {
            return baseRange;
        }
    }

    @Override
    public Long getCreatedByStorageDate() {
        return (Long) properties.get(PROP_STORAGE_CREATED_MILLIS);
    }

    /**
     * Gets the category IDs of this activity.
     *
     * @return an array containing all category IDs, or null for none
     */
    @Override
    @SuppressWarnings({"ConstantConditions"})
    public Object[] getCategoryIDs() {
        Object[] ret;
        // Expands the compact form: a single stored ID "A" becomes a new array {"A"}, while a
        // stored array of two or more is returned as the same array object.
        if (categories != null && !(categories instanceof Object[])) {
            ret = new Object[]{categories};
        } else {
            ret = (Object[]) categories;
        }
        return ret;
    }

    /**
     * Sets/replaces the category property to the given categories (if any).
     *
     * @param categoryIDs an array, or null to clear
     */
    @Override
    public void setCategoryIDs(Object[] categoryIDs) {
        // setProperty turns the array into the compact form, so a one-element or empty array is
        // not kept as an array in categories.
        setPropertySilent(PROP_CATEGORY_IDS, categoryIDs, null);
    }

    /**
     * Checks if this activity has the given category.
     *
     * @param categoryID the categoryID
     * @return true if this activity has the given categoryID
     */
    @Override
    public boolean isCategory(Object categoryID) {
        // With two or more IDs stored it searches them by equals. Otherwise it compares with the
        // single ID, which is false when none are stored. categoryID must not be null, since
        // equals is called on it.
        boolean match = true;

        if (categories instanceof Object[]) {
            match = false;
            if (categories != null) {
                Object[] categoryIDs = getCategoryIDs();
                for (int i = 0; i < categoryIDs.length; i++) {
                    if (categoryID.equals(categoryIDs[i])) {
                        match = true;
                        break;
                    }
                }
            }
        } else {
            match = categoryID.equals(categories);
        }
        return match;
    }

    /**
     * Adds a category to this activity.
     *
     * @param categoryID the unique categoryID
     * @param index      index in the array
     */
    @Override
    public void addCategoryID(Object categoryID, int index) {
        Object[] categoryIDs = getCategoryIDs();
        if (categoryIDs == null || !isCategory(categoryID)) {
            Object[] newCategoryIDs;
            // Duplicates are never added; the index is only passed to MigUtil.addToArray and is
            // ignored when the list is empty.
            if (categoryIDs != null && categoryIDs.length > 0) {
                newCategoryIDs = MigUtil.addToArray(categoryIDs, categoryID, index);
            } else {
                newCategoryIDs = new Object[]{categoryID};
            }
            setCategoryIDs(newCategoryIDs);
        }
    }

    @Override
    public void removeCategoryID(Object categoryID) {
        Object[] categoryIDs = getCategoryIDs();
        if (categoryIDs != null && isCategory(categoryID)) {
            LinkedList categoryIDList = new LinkedList(Arrays.asList(categoryIDs));
            // Removes the first equal entry; {"A","B"} minus "A" becomes {"B"}, which is then
            // stored compactly as "B".
            categoryIDList.remove(categoryID);
            setCategoryIDs(categoryIDList.toArray(new Object[categoryIDList.size()]));
        }
    }

    protected void setCreatedByStorageDate(Long date) {
        // Stored without an event; unlike the setPropertySilent callers, a veto from the validator
        // is not caught here.
        setProperty(PROP_STORAGE_CREATED_MILLIS, date, Boolean.FALSE);
    }

    @Override
    public Long getCreatedDateByClientDate() {
        return (Long) properties.get(PROP_CLIENT_CREATED_MILLIS);
    }

    protected void setCreatedDateByClientDate(Long date) {
        setProperty(PROP_CLIENT_CREATED_MILLIS, date, Boolean.FALSE);
    }

    @Override
    public String getDescription() {
        return (String) properties.get(PROP_DESCRIPTION);
    }

    @Override
    public void setDescription(String description) {
        setPropertySilent(PROP_DESCRIPTION, description, null);
    }

    @Override
    public String getLocation() {
        return (String) properties.get(PROP_LOCATION);
    }

    @Override
    public void setLocation(String location) {
        setPropertySilent(PROP_LOCATION, location, null);
    }

    @Override
    public Object getID() {
        return properties.get(PROP_ID_OBJECT);
    }

    @Override
    public void setID(Object id) {
        setPropertySilent(PROP_ID_OBJECT, id, null);
    }

    @Override
    public long getLastModified() {
        // Each write path restamps this key, so a value is normally present; a missing one would
        // make the unboxing throw NullPointerException.
        return ((Long) properties.get(PROP_LAST_MODIFIED_MILLIS)).longValue();
    }

    @Override
    public void setLastModified(long lastModified) {
        // Bypasses validation, events and derived state, and the next property write overwrites it
        // with the current time.
        properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(lastModified));
    }

    /**
     * Set the short summary of this activity.
     *
     * @param summary the summary
     */
    @Override
    public void setSummary(String summary) {
        setPropertySilent(PROP_SUMMARY, summary, null);
    }

    /**
     * Gets the short summary of this activity.
     *
     * @return the short summary
     */
    @Override
    public String getSummary() {
        return (String) properties.get(PROP_SUMMARY);
    }

    /**
     * Checks if this activity is enabled.
     *
     * @return true if enabled
     */
    @Override
    public boolean isEnabled() {
        Boolean booleanVal = ((Boolean) properties.get(PROP_ENABLED));
        // A missing value counts as enabled.
        return (booleanVal == null || booleanVal.booleanValue());
    }

    /**
     * Allows disabling an activity, to get the effect of a transparent paint, and/or no click interaction
     * with the underlying activity.
     *
     * @param enabled true to enable
     * @return true if the state was changed, false if it already was the given state.
     */
    @Override
    public boolean setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            // The value is known to differ here, so fire null always produces an event.
            setPropertySilent(PROP_ENABLED, Boolean.valueOf(enabled), null);
            return true;
        }
        return false;
    }

    @Override
    public Object setPropertySilent(PropertyKey key, Object value, Boolean fire) {
        try {
            // the called code does not declare the veto exception, but may still throw it
            if (false) {
                throw (PropertyVetoException) null;
            }
            // A veto returns null, which cannot be told apart from a key that had no previous
            // value.
            return setProperty(key, value, fire);
        } catch (PropertyVetoException e) {
            return null;
        }
    }

    @Override
    public Object setProperty(PropertyKey key, Object value, Boolean fire) {
        key.checkTypeOfValue(value);

        if (propertyValidator != null) {
            // From here on the validator's result is the value stored and fired, not the argument.
            value = propertyValidator.validateSet(this, key, value);
        }
        // Every write restamps last-modified, even when the new value equals the old one.
        Object oldValue = properties.put(key, value);
        setLastUpdateMillis();

        // Base range and recurrence writes recompute the affected range below, so they set this
        // flag as well.
        if (key == PROP_AFFECTED_DATE_RANGE) layoutNeeded = true;
        if (key == BASE_DATE_RANGE) baseRange = (ImmutableDateRange) value;

        if (key == BASE_DATE_RANGE || key == PROP_RECURRENCE) {
            // Nested write with fire FALSE: listeners get no separate event for the affected
            // range, only the event for the outer key.
            setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);
        }

        if (key == PROP_CATEGORY_IDS) {
            // Compaction example: {} and null give null, {"x"} gives "x", and {"x","y"} keeps the
            // array.
            Object[] arr = (Object[]) value;
            categories = arr;
            if (arr != null && arr.length <= 1)
                categories = arr.length > 0 ? arr[0] : null;
        }

        // Fire TRUE always sends an event and FALSE never does; null sends one only when
        // MigUtil.equals finds the old and new values different.
        if (fire == null ? !MigUtil.equals(oldValue, value) : fire.booleanValue()) {
            firePropertyChangeEvent(key.getName(), oldValue, value);
        }
        return oldValue;
    }

    @Override
    public void setPropertiesSilent(Map map, Boolean fire) {
        try {
            // the called code does not declare the veto exception, but may still throw it
            if (false) {
                throw (PropertyVetoException) null;
            }
            setProperties(map, fire);
        } catch (PropertyVetoException e) {
        }
    }

    @Override
    public void setProperties(Map map, Boolean fire) {
        // All entries are type-checked before anything is replaced, so a bad entry leaves the
        // properties unchanged.
        Set entrySet = map.entrySet();
        for (Iterator entryIter = entrySet.iterator(); entryIter.hasNext();) {
            Map.Entry entry = (Map.Entry) entryIter.next();
            ((PropertyKey) entry.getKey()).checkTypeOfValue(entry.getValue());
        }

        if (propertyValidator != null) {
            // The validator sees a read-only view and returns the map actually used.
            map = propertyValidator.validateSet(this, Collections.unmodifiableMap(map));
        }
        // Keys missing from the new map are dropped, unlike addProperties; the clone is kept for
        // the comparison and the event.
        IdentityHashMap oldProperties = (IdentityHashMap) properties.clone();
        properties.clear();
        properties.putAll(map);

        // Refreshes the base range cache and affected range. If the map has no base range, the key
        // is stored with a null value.
        setProperty(BASE_DATE_RANGE, map.get(BASE_DATE_RANGE), Boolean.FALSE);
        setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);

        // Rebuilds the compact category form; a map without categories leaves the key stored as
        // null and categories null.
        setProperty(PROP_CATEGORY_IDS, map.get(PROP_CATEGORY_IDS), Boolean.FALSE);

        if (fire == null ? !MigUtil.equals(oldProperties, properties) : fire.booleanValue()) {
            // One event for the whole replacement, with a null property name and read-only views
            // of the old and new maps.
            firePropertyChangeEvent(null, Collections.unmodifiableMap(oldProperties), Collections.unmodifiableMap(properties));
        }
    }

    @Override
    public void addPropertiesSilent(Map map, Boolean fire) {
        try {
            // the called code does not declare the veto exception, but may still throw it
            if (false) {
                throw (PropertyVetoException) null;
            }
            addProperties(map, fire);
        } catch (PropertyVetoException e) {
        }
    }

    @Override
    public void addProperties(Map map, Boolean fire) {
        // TRUE forces an event, and FALSE suppresses it because the comparison below runs only
        // when fire is null.
        boolean changed = fire != null && fire.booleanValue();
        Set entrySet = map.entrySet();
        for (Iterator entryIter = entrySet.iterator(); entryIter.hasNext();) {
            Map.Entry entry = (Map.Entry) entryIter.next();
            PropertyKey key = (PropertyKey) entry.getKey();
            Object value = entry.getValue();
            key.checkTypeOfValue(value);

            if (propertyValidator != null) {
                value = propertyValidator.validateSet(this, key, value);
            }
            // Merges into the existing properties: keys not in the map keep their values.
            Object oldValue = properties.put(key, value);

            if (changed == false && fire == null) {
                changed = !MigUtil.equals(oldValue, value);
            }
        }
        // One timestamp for the batch; the derived writes below stamp again.
        setLastUpdateMillis();

        // Derived state is updated only for keys the map contains, each with fire FALSE so no
        // extra events are sent.
        if (map.containsKey(BASE_DATE_RANGE)) setProperty(BASE_DATE_RANGE, map.get(BASE_DATE_RANGE), Boolean.FALSE);
        if (map.containsKey(BASE_DATE_RANGE) || map.containsKey(PROP_RECURRENCE)) {
            setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);
        }

        if (map.containsKey(PROP_CATEGORY_IDS)) setProperty(PROP_CATEGORY_IDS, map.get(PROP_CATEGORY_IDS), Boolean.FALSE);

        if (changed) {
            // The single event carries no name or values, so listeners must read the activity
            // again.
            firePropertyChangeEvent(null, null, null);
        }
    }

    @Override
    public Object getProperty(PropertyKey key) {
        return properties.get(key);
    }

    @Override
    public Map getProperties() {
        // A new map object each time, so changing it does not change this activity; the values
        // themselves are shared.
        return new IdentityHashMap(properties);
    }

    @Override
    public void setProperties(Map properties) {
        setPropertiesSilent(properties, null);
    }

    @Override
    public Object removeProperty(PropertyKey key) {
        // Goes through the silent variant, so a veto is swallowed and null is returned.
        return removePropertySilent(key, null);
    }

    @Override
    public Object removeProperty(PropertyKey key, Boolean fire) {
        if (propertyValidator != null) {
            // The validator can veto before anything is removed; its return value is not used.
            propertyValidator.validateRemove(this, key);
        }

        // Checked first so that a key mapped to null still counts as present; only a real removal
        // restamps and, with fire null, fires.
        boolean containsKey = properties.containsKey(key);
        Object oldValue = properties.remove(key);
        if (containsKey) setLastUpdateMillis();

        if (key == PROP_RECURRENCE) {
            // Removing the recurrence shrinks the affected range back to the base range.
            setProperty(PROP_AFFECTED_DATE_RANGE, computeAffectedDateRange(), Boolean.FALSE);
        }
        if (fire != null ? fire.booleanValue() : containsKey) {
            firePropertyChangeEvent(key.getName(), oldValue, null);
        }
        return oldValue;
    }

    @Override
    public Object removePropertySilent(PropertyKey key, Boolean fire) {
        try {
            // the called code does not declare the veto exception, but may still throw it
            if (false) {
                throw (PropertyVetoException) null;
            }
            return removeProperty(key, fire);
        } catch (PropertyVetoException e) {
            return null;
        }
    }

    @Override
    public boolean containsProperty(PropertyKey key) {
        return properties.containsKey(key);
    }

    // ----- Nonpublic property accessor methods

    protected void setLastUpdateMillis() {
        // Written directly, so it bypasses validation and never fires an event.
        properties.put(PROP_LAST_MODIFIED_MILLIS, new Long(System.currentTimeMillis()));
    }

    // -----------------------------------------------------

    @Override
    public int compareTo(Object o) {
        Activity other = (Activity) o;
        // Higher layers sort first: layers 2 and 1 give compVal 1, returned as -1. Ties are then
        // ordered by earlier start, then by earlier end.
        int compVal = getLayerIndex() - other.getLayerIndex();
        if (compVal != 0) {
            return -compVal;
        }
        DateRangeI otherDateRange = other.getDateRangeForReading();
        DateRangeI dateRange = getDateRangeForReading();
        long diff = dateRange.getStartMillis() - otherDateRange.getStartMillis();
        if (diff < 0L) {
            return -1;
        } else if (diff > 0L) {
            return 1;
        }
        diff = dateRange.getEndMillis() - otherDateRange.getEndMillis();
        if (diff < 0L) {
            return -1;
        } else if (diff > 0L) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean isLayoutNeeded() {
        return layoutNeeded;
    }

    @Override
    public void clearLayoutNeededFlag() {
        layoutNeeded = false;
    }

    /**
     * Sets the Recurrence to the given Recurrence.
     *
     * @param recurrence the Recurrence
     */
    @Override
    public void setRecurrence(Recurrence recurrence) {
        setPropertySilent(PROP_RECURRENCE, recurrence, null);
    }

    /**
     * Gets the Recurrence this Activity has, null if none.
     *
     * @return the Recurrence this Activity has, null if none
     */
    @Override
    public Recurrence getRecurrence() {
        return (Recurrence) properties.get(PROP_RECURRENCE);
    }

    /**
     * Checks if this Activity is recurrent (has a Recurrence instance assigned).
     *
     * @return is this Activity is recurrent
     */
    @Override
    public boolean isRecurrent() {
        return properties.get(PROP_RECURRENCE) != null;
    }

    @Override
    public String getPaintContext() {
        return (String) properties.get(PROP_PAINT_CONTEXT);
    }

    @Override
    public void setPaintContext(String paintContext) {
        setPropertySilent(PROP_PAINT_CONTEXT, paintContext, null);
    }

    @Override
    public String getLayoutContext() {
        return (String) properties.get(PROP_LAYOUT_CONTEXT);
    }

    @Override
    public void setLayoutContext(String layoutContext) {
        setPropertySilent(PROP_LAYOUT_CONTEXT, layoutContext, null);
    }

    @Override
    public int getLayerIndex() {
        Integer layerIndex = (Integer) properties.get(PROP_LAYER_INDEX);
        // A missing layer index counts as 0.
        return (layerIndex != null ? layerIndex.intValue() : 0);
    }

    @Override
    public void setLayerIndex(int layerIndex) {
        setPropertySilent(PROP_LAYER_INDEX, new Integer(layerIndex), null);
    }

    // ----

    @Override
    public int hashCode() {
        // Hash and equality depend only on the ID property, so changing the ID of an activity held
        // in a hash-based collection leaves it under its old hash.
        Object id = getID();
        return (id != null ? id.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Activity == false) return false;

        // Any Activity implementation with an equal ID is equal, whatever its other properties.
        return MigUtil.equals(((Activity) o).getID(), getID());
    }

    @Override
    public boolean equalProperties(Activity activity) {
        if (this == activity) return true;
        // Only this activity's keys are checked, so properties present only on the other activity
        // are not compared; last-modified times must also match.
        Set entries = properties.entrySet();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Object val1 = entry.getValue();
            Object val2 = activity.getProperty((PropertyKey) entry.getKey());
            if (val1 == val2) {
                continue;
            }
            if (val1 == null || val2 == null) {
                return false;
            }
            // Arrays such as category IDs are compared element by element instead of by identity.
            if (val1.getClass().isArray() && val2.getClass().isArray()) {
                if (Arrays.equals((Object[]) val1, (Object[]) val2) == false) {
                    return false;
                }
                continue;
            }
            if (!MigUtil.equals(val1, val2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        Set entries = properties.entrySet();
        StringBuffer buf = new StringBuffer(entries.size() * 64);
        for (Iterator i = entries.iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            // One "key: value" line per property, in the identity map's unspecified order.
            buf.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return buf.toString();
    }

    // -----------------------------------------------------

    public static void addStaticPropertyChangeListener(PropertyChangeListener listener, boolean useWeakRef) {
        staticListeners.add(listener, useWeakRef);
    }

    public static void removeStaticPropertyChangeListener(PropertyChangeListener listener) {
        staticListeners.remove(listener);
    }

    public static void fireStaticPropertyChangeEvent(PropertyChangeEvent event) {
        staticListeners.fireEvent(event);
    }

    public static void setPropertyValidator(PropertyValidator pv) {
        // The validator is static, so setting it affects every activity.
        MigUtil.checkComponentVersion(600);
        propertyValidator = pv;
    }

    public static PropertyValidator getPropertyValidator() {
        return propertyValidator;
    }

    @Override
    public void addPropertyListener(PropertyChangeListener l) {
        // Registers the listener without a weak reference.
        addPropertyListener(l, false);
    }

    @Override
    public void addPropertyListener(PropertyChangeListener l, boolean useWeakRef) {
        listeners.add(l, useWeakRef);
    }

    @Override
    public void removePropertyListener(PropertyChangeListener l) {
        listeners.remove(l);
    }

    @Override
    public boolean isIgnorePropertyEvents() {
        // Only this activity's listener set is switched; the static set is a separate object with
        // its own state.
        return listeners.isIgnoreEvents();
    }

    @Override
    public boolean setIgnorePropertyEvents(boolean bValue) {
        return listeners.setIgnoreEvents(bValue);
    }

    protected void firePropertyChangeEvent(String propertyName, Object oldValue, Object newValue) {
        // A null property name means several properties changed at once.
        propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
    }

    /**
     * Re-fires the event, with this activity as source, to the registered listeners and the static listeners.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The event is rebuilt so its source is this activity even when evt came from another
        // object; instance listeners are notified before the static ones.
        PropertyChangeEvent event = new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        listeners.fireEvent(event);
        fireStaticPropertyChangeEvent(event);
    }
}
