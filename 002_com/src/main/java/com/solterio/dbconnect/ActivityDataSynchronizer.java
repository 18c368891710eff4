package com.solterio.dbconnect;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.dbconnect.actions.CreateAction;
import com.solterio.dbconnect.actions.DeleteAction;
import com.solterio.dbconnect.actions.SynchronizeAction;
import com.solterio.dbconnect.actions.UpdateAction;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyConsumerMap;
import com.solterio.util.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps an ActivityDepository and a DataProvider in step. pollUpdates applies changed records to
 * the depository, and while auto write is on, local changes become data actions through
 * addDataAction.
 */
public class ActivityDataSynchronizer extends DataSynchronizer implements PropertyChangeListener
{
    /**
     * Name of ActivityDepository that synchonizer will read from and write to.
     */
    private String depositoryName = null;
	/**
	 * Listeners added to the <code>ActivityDepository</code> when auto write is enabled.
	 */
	private final ActivityPropertyListener propertyListener = new ActivityPropertyListener(this);
	private final ActivityTimeSpanListener depositoryListener = new ActivityTimeSpanListener(this);

	/**
	 * Set of database IDs that have been deleted locally and
	 * should not be added when encountered during {@link #pollUpdates()}.
	 */
	private final HashSet pendingDeleteIds = new HashSet();
	/**
	 * Used to stop events from re-receiving events during
	 * <code>pollUpdates</code>. Will contain database id for activity
	 * whoos event is currently suppressed.
	 */
	volatile Object suppressedId = null;

	/**
	 * Null means generated ids are not listened for. See setGeneratedIdKey.
	 */
	private PropertyKey generatedIdKey = null;

    public ActivityDataSynchronizer(DataProvider dataProvider, String depositoryName)
    {
        super(dataProvider);
        // The depository is looked up by this name on each use rather than held as a reference.
        this.depositoryName = depositoryName;
    }


	/**
	 * When enabled this object will react to changes made in the depository.
	 * <p/>
	 * However it will not act on any activities already in the depository at
	 * the time of enabling.
	 */
	public void setAutoWrite(boolean autoWrite)
	{
		// Returning early keeps the listeners from being added twice, or removed when they were
		// never added.
		if(getAutoWrite() == autoWrite)
			return;

        ActivityDepository instance = ActivityDepository.getInstance(depositoryName);
		if(autoWrite)
		{
			instance.addPropertyChangeListener(propertyListener, true);
            instance.addDepositoryListener(depositoryListener, true);
		}
		else
		{
			instance.removePropertyChangeListener(propertyListener);
			instance.removeDepositoryListener(depositoryListener);
		}

		super.setAutoWrite(autoWrite);
	}

	/**
	 * Returns the key of the field that we keep the generated id
	 * in. This might not be the same as the id key of the activity.
	 *
	 * @return the key of the field that we keep the generated id
	 *         in.
	 */
	public PropertyKey getGeneratedIdKey()
	{
		return generatedIdKey;
	}

	/**
	 * Sets the key of the field that we should keep the generated id
	 * in. This might be the same as the id field of the
	 * <code>Activity</code>, but this is not necessary the case.
	 *
	 * @param generatedIdKey the key of the field that we should keep
	 *                       the generated id in, or <code>null</code> to stop listening
	 *                       for generated ids.
	 */
	public void setGeneratedIdKey(PropertyKey generatedIdKey)
	{
		this.generatedIdKey = generatedIdKey;

		// Removing first keeps this object registered at most once, however often the key is set.
		// It registers again only for a non-null key.
		getDataProvider().removeGeneratedIdListener(this);
		if(generatedIdKey != null)
			getDataProvider().addGeneratedIdListener(this, true);
	}

	/**
	 * Used to set the generated id to correct target object.
	 * <p/>
	 * Keeps track of the targetted object by using the source of the event.
	 *
	 * @param event the PropertyChangeEvent fired when an id has been generated.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		if(null != generatedIdKey)
		{
			// The event source must be the key the depository knows the activity by. If no
			// activity matches, the generated id is dropped.
			Activity activity = ActivityDepository.getInstance(depositoryName).getActivity(event.getSource());
			if(null != activity)
				activity.setPropertySilent(generatedIdKey, event.getNewValue(), null);
		}
	}

    /**
     * Reads the records changed since the last marker and applies them to the depository.
     */
    public synchronized void pollUpdates()
    {
        // The timer is stopped while reading and restarted in the finally block, also after an
        // exception.
        stopPollTimer();

        try
        {
            RecordSet recordSet = getDataProvider().read(getLastUpdatedMarker(), null);

            // Add activities from data to depository
            if(recordSet != null && recordSet.getData().length > 0)
            {
                PropertyMappingList mappings = getDataProvider().getPropertyMappings();
                PropertyMapping[] propMappings = mappings.getPropertyMappings();
                IDToManyPropertyMapping[] idToManyMappings = mappings.getIDToManyPropertyMappings();
                StatusMapping statusMapping = (StatusMapping)mappings.getMappingOfType(PropertyMapping.MTYPE_STATUS);
                // A missing timestamp mapping throws here. The catch below reports it, and the
                // marker is not advanced, so the same records are read next time.
                String tsProp = mappings.getMappingOfType(PropertyMapping.MTYPE_LAST_MODIFIED).getName();

                Map[] storage = recordSet.getData();
                Object value;
                PropertyConsumerMap storagePC;
                DefaultActivity activity;
                Object id;

                ActivityDepository instance = ActivityDepository.getInstance(depositoryName);

                for(int i = 0; i < storage.length; i++)
                {
                    // Convert the stored record to properties
                    Map storageMap = storage[i];
                    // A fresh map for each record, so properties from one record never carry over
                    // to the next.
                    storagePC = new PropertyConsumerMap(16);

                    for(int j = 0; j < propMappings.length; j++)
                    {
                        PropertyMapping propMapping = propMappings[j];

                        // Columns absent from the record are skipped, which leaves those
                        // properties unset.
                        if(propMapping.canConvertFromStorage() && storageMap.containsKey(propMapping.getName()))
                            propMapping.setPropertyValueFromStorage(storageMap.get(propMapping.getName()), storagePC);
                    }

                    for(int j = 0; j < idToManyMappings.length; j++)
                    {
                        IDToManyPropertyMapping idToManyMapping = idToManyMappings[j];
                        if(idToManyMapping.canConvertFromStorage() && storageMap.containsKey(idToManyMapping.getName()))
                            idToManyMapping.setPropertyValueFromStorage(storageMap.get(idToManyMapping.getName()), storagePC);
                    }

                    // Resolving runs after both mapping passes, so it sees every converted
                    // property.
                    mappings.readResolve(storagePC);

                    activity = new DefaultActivity(storagePC);

                    value = storageMap.get(tsProp);
                    // The timestamp may be a Number or text. Text must parse as a long, e.g.
                    // "1700000000000". Otherwise, or when it is null, the exception ends the poll,
                    // the rest of the batch is skipped and the marker stays.
                    activity.setLastModified(value instanceof Number ? ((Number)value).longValue() : Long.parseLong(value.toString()));

                    // Check to see if the activity is on the 'local deleted' list.
                    id = getStorageId(activity);
                    // Records whose id this side has deleted are skipped entirely, whatever their
                    // status.
                    if(!pendingDeleteIds.contains(id))
                    {
                        value = storageMap.get(statusMapping.getName());
                        // While this is set, the create, update, delete and synchronize methods
                        // skip this id. That way the depository change made here is not written
                        // back as a new data action.
                        suppressedId = id;
                        // A status equal to the deleted value removes the activity. Any other
                        // status offers the record for adding.
                        if(value != null && value.equals(statusMapping.getStatusDeletedValue()))
                        {
                            if(filterAccepts(activity, DataProvider.OPER_READ_TO_REMOVE))
                            {
                                pendingDeleteIds.remove(id);
                                instance.removeBrokedActivity(activity, 1);
                            }
                        }
                        else if(filterAccepts(activity, DataProvider.OPER_READ))
                        {
                            instance.addBrokedActivity(activity, this, 0);
                        }

                        suppressedId = null;
                    }
                }
            }

            // The marker advances even for an empty record set, but not when an exception ended
            // the poll.
            if(recordSet != null)
                setLastUpdatedMarker(recordSet.getChangedMarker());
        }
        catch(Exception e)
        {
            // Failures are logged when a logger exists and are always passed to fireException.
            // They are not rethrown.
            String msg = "Exception when polling data.";
            Logger logger = getLogger();
            if(logger != null)
                logger.log(Level.WARNING, msg, e);

            fireException(msg, e);
        }
        finally
        {
            startPollTimer();
        }
    }

    public Object getID()
    {
        return "MiGCalendar-activity-synchronizer-plugin";
    }

    public String getName()
    {
        return "MiG Calendar Activity Synchronizer Plugin";
    }

    /**
     * Removes all read status.
     */
    public void reset()
    {
        // After this the next poll reads with a null marker, and ids deleted earlier no longer
        // block incoming records.
        setLastUpdatedMarker(null);
        pendingDeleteIds.clear();
        suppressedId = null;
    }

    /**
     * Each activity becomes a CreateAction holding all mapped column values. It is skipped when it
     * is the one pollUpdates is applying or when the filter rejects it. The storage id must be
     * non-null, since equals is called on it.
     */
    void createActivities(Activity[] activities)
    {
        for(int i = 0; i < activities.length; i++)
        {
            Activity activity = activities[i];

            Object id = getStorageId(activity);
            if(id.equals(suppressedId))
                continue;

            if(filterAccepts(activity, DataProvider.OPER_CREATE))
            {
                Map map = DBUtil.collectColumnValues(getDataProvider().getPropertyMappings(), activity, null);
                addDataAction(new CreateAction(id, map));
            }
        }
    }

    void updateActivities(Activity[] activities, PropertyKey key)
    {
        for(int i = 0; i < activities.length; i++)
        {
            updateActivity(activities[i], key);
        }
    }

    /**
     * An UpdateAction is added only when the changed key maps to at least one column. It also
     * carries the full column set as a CreateAction and the version read from the provider.
     */
    void updateActivity(Activity activity, PropertyKey key)
    {
        Object id = getStorageId(activity);
        if(id.equals(suppressedId))
            return;

        if(filterAccepts(activity, DataProvider.OPER_UPDATE))
        {
            PropertyMappingList mappings = getDataProvider().getPropertyMappings();
            Map mapUpdate = DBUtil.collectColumnValues(mappings, activity, key);
            if(mapUpdate.size() > 0)
            {
                Map map = DBUtil.collectColumnValues(mappings, activity, null);
                CreateAction valuesToCreate = new CreateAction(id, map);
                addDataAction(new UpdateAction(id, mapUpdate, getDataProvider().getReadTargetVersion(id), valuesToCreate));
            }
        }
    }

    /**
     * Ids go into pendingDeleteIds so later polls skip records with that id.
     */
    final void deleteActivities(Activity[] activities)
    {
        for(int i = 0; i < activities.length; i++)
        {
            Activity activity = activities[i];

            Object id = getStorageId(activity);
            if(id.equals(suppressedId))
                continue;

            if(filterAccepts(activity, DataProvider.OPER_DELETE))
            {
                pendingDeleteIds.add(id);
                addDataAction(new DeleteAction(id, getDataProvider().getReadTargetVersion(id)));
            }
        }
    }

    /**
     * Sends the full column set together with the provider's read version for the id.
     */
    final void synchronizeActivities(Activity[] activities)
    {
        for(int i = 0; i < activities.length; i++)
        {
            Activity activity = activities[i];

            Object id = getStorageId(activity);
            if(id.equals(suppressedId))
                continue;

            if(filterAccepts(activity, DataProvider.OPER_SYNCHRONIZE))
            {
                Map map = DBUtil.collectColumnValues(getDataProvider().getPropertyMappings(), activity, null);
                addDataAction(new SynchronizeAction(id, map, getDataProvider().getReadTargetVersion(id)));
            }
        }
    }

	/**
	 * The id as written to storage, obtained through the ID mapping. pendingDeleteIds and
	 * suppressedId hold values of this form.
	 */
	Object getStorageId(PropertyConsumer propertyConsumer)
	{
		return getDataProvider().getPropertyMappings().getIDMapping().getColumnValueToStorage(propertyConsumer);
	}
}
