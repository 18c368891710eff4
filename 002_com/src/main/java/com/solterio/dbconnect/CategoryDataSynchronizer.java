package com.solterio.dbconnect;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Category counterpart of ActivityDataSynchronizer. It works on the static CategoryDepository and
 * holds back categories whose parents have not yet arrived.
 */
public class CategoryDataSynchronizer extends DataSynchronizer
{
	private final CategoryPropertyListener categoryPropertyListener = new CategoryPropertyListener(this);
	private final CategoryStructureForwarder categoryStructureListener = new CategoryStructureForwarder(this);


	/**
	 * Set of database IDs that have been deleted locally and
	 * should not be added when encountered during {@link #pollUpdates()}.
	 */
	private final HashSet pendingDeleteIds = new HashSet();
	/**
	 * Used to stop events from re-receiving events during
	 * <code>pollUpdates</code>. Will contain database id for category
	 * whoos event is currently suppressed.
	 */
	volatile Object suppressedId = null;


    public CategoryDataSynchronizer(DataProvider dataProvider)
    {
        super(dataProvider);
    }

	/**
	 * When enabled this object will react to changes made in the depository.
	 * <p/>
	 * However it will not act on any categories already in the depository at
	 * the time of enabling.
	 */
	public void setAutoWrite(boolean autoWrite)
	{
		// Returning early keeps the listeners from being added twice, or removed when never added.
		if(getAutoWrite() == autoWrite)
			return;

		if(autoWrite)
		{
			CategoryDepository.addPropertyChangeListener(categoryPropertyListener, true);
			CategoryDepository.addCategoryStructureListener(categoryStructureListener, true);
		}
		else
		{
			CategoryDepository.removePropertyChangeListener(categoryPropertyListener);
			CategoryDepository.removeCategoryStructureListener(categoryStructureListener);
		}

		super.setAutoWrite(autoWrite);
	}

    /**
     * Reads the records changed since the last marker and applies them to the depository.
     * Categories whose parents are not yet in the depository are added once the parents are.
     */
    public synchronized void pollUpdates()
    {
        stopPollTimer();

        try
        {
            RecordSet recordSet = getDataProvider().read(getLastUpdatedMarker(), null);

            // Add categories from data to depository
            if(recordSet != null && recordSet.getData().length > 0)
            {
                PropertyMappingList mappings = getDataProvider().getPropertyMappings();
                PropertyMapping[] propMappings = mappings.getPropertyMappings();
                IDToManyPropertyMapping[] idToManyMappings = mappings.getIDToManyPropertyMappings();
                StatusMapping statusMapping = (StatusMapping)mappings.getMappingOfType(PropertyMapping.MTYPE_STATUS);
                String tsProperty = mappings.getMappingOfType(PropertyMapping.MTYPE_LAST_MODIFIED).getName();

                Map[] storage = recordSet.getData();
                PropertyConsumerMap storagePC;
				Map storageMap;
                Category category;
                Object id;

				// We will only react on categories which is attached to correct parent
				// Others will be added to a temporary list and added as soon as possible
				ArrayList lateCategories = new ArrayList(16);

                for(int i = 0; i < storage.length; i++)
                {
                    // Convert the stored record to properties
                    storageMap = storage[i];
                    // A fresh map for each record, so properties never carry over between records.
                    storagePC = new PropertyConsumerMap(32);

					for(int j = 0; j < propMappings.length; j++)
					{
						PropertyMapping propMapping = propMappings[j];

						if(propMapping.canConvertFromStorage() && storageMap.containsKey(propMapping.getName()))
							propMapping.setPropertyValueFromStorage(storageMap.get(propMapping.getName()), storagePC);
					}

					for(int j = 0; j < idToManyMappings.length; j++)
					{
						IDToManyPropertyMapping idToManyMapping = idToManyMappings[j];
						if(idToManyMapping.canConvertFromStorage() && storageMap.containsKey(idToManyMapping.getName()))
							idToManyMapping.setPropertyValueFromStorage(storageMap.get(idToManyMapping.getName()), storagePC);
					}

                    mappings.readResolve(storagePC);

                    category = new Category(storagePC);

                    // Here the timestamp must be a Number. Text or null ends the poll with an
                    // exception, and the marker is not advanced.
                    category.setLastModified(((Number)storageMap.get(tsProperty)).longValue());

					// This id comes from the category itself, while the write methods use
					// getStorageId. The two must agree for pendingDeleteIds and suppressedId to
					// match.
					id = category.getId();

					// Skip categories that have been deleted locally
					if(!pendingDeleteIds.contains(id))
					{
						// The filter runs before the status check, so it also governs remote
						// deletions.
						if(filterAccepts(category, DataProvider.OPER_READ))
						{
							Object statusValue = storageMap.get(statusMapping.getName());

							// Set blocking flag
							suppressedId = id;

							if(statusValue != null && statusValue.equals(statusMapping.getStatusDeletedValue()))
							{
								pendingDeleteIds.remove(id);
								CategoryDepository.removeBrokedCategoryById(id, this, 1);
							}
							else if(CategoryDepository.containsCategories(category.getParentIDs()))
							{
								CategoryDepository.addBrokedCategory(category, this, 0);
							}
							else
							{
								// Add to categories awaiting ancestors
								lateCategories.add(category);
							}

							suppressedId = null; // Unblock
						}
					}
                }

				// Try adding categories from lateCategories if we find parent
				// in permanent depository. Will throw exception if we pass a whole
				// iteration without adding anything; the marker is advanced first, so
				// later polls are not stopped by the same records.
				while(lateCategories.size() > 0)
				{
					boolean added = false;

					int count = lateCategories.size();
					for(int i=0; i < count; i++)
					{
						category = (Category) lateCategories.get(i);
						if(CategoryDepository.containsCategories(category.getParentIDs()))
						{
							// i and count step back so the element shifted into slot i is not
							// skipped.
							lateCategories.remove(i);
							i--;
							count--;

							// Set blocking flag
							suppressedId = category.getId();

							CategoryDepository.addBrokedCategory(category, this, 0);

							suppressedId = null;  // reset blocking flag

							added = true;
						}
					}

					if(!added)
					{
						setLastUpdatedMarker(recordSet.getChangedMarker());
						throw new IllegalStateException("Could not add " + lateCategories.size() + " categories. No parents in the depository.");
					}
				}
            }

            if(recordSet != null)
                setLastUpdatedMarker(recordSet.getChangedMarker());
        }
        catch(Exception e)
        {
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
        return "MiGCalendar-category-synchronizer-plugin";
    }

    public String getName()
    {
        return "MiG Calendar Category Synchronizer Plugin";
    }

    /**
     * Removes all read status.
     */
    public void reset()
    {
        setLastUpdatedMarker(null);
        pendingDeleteIds.clear();
        suppressedId = null;
    }

	/**
	 * Skipped for the id pollUpdates is applying or when the filter rejects it. The id must be
	 * non-null.
	 */
	final void createCategory(PropertyConsumer category)
	{
		Object id = getStorageId(category);
		if(id.equals(suppressedId))
			return;

		if(filterAccepts(category, DataProvider.OPER_CREATE))
		{
			Map map = DBUtil.collectColumnValues(getDataProvider().getPropertyMappings(), category, null);
			addDataAction(new CreateAction(id, map));
		}
	}

	void updateCategory(PropertyConsumer category, PropertyKey key)
	{
		Object id = getStorageId(category);
		if(id.equals(suppressedId))
			return;

		if(filterAccepts(category, DataProvider.OPER_UPDATE))
		{
			PropertyMappingList mappings = getDataProvider().getPropertyMappings();
			Map mapUpdate = DBUtil.collectColumnValues(mappings, category, key);
			if(mapUpdate.size() > 0)
			{
				Map map = DBUtil.collectColumnValues(mappings, category, null);
				CreateAction valuesToCreate = new CreateAction(id, map);
				addDataAction(new UpdateAction(id,
						mapUpdate,
						getDataProvider().getReadTargetVersion(id),
						valuesToCreate));
			}
		}
	}

    /**
     * Ids go into pendingDeleteIds so later polls skip records with that id.
     */
    final void deleteCategory(PropertyConsumer category)
    {
		Object id = getStorageId(category);
		if(id.equals(suppressedId))
			return;

        if(filterAccepts(category, DataProvider.OPER_DELETE))
        {
			pendingDeleteIds.add(id);
            addDataAction(new DeleteAction(id, getDataProvider().getReadTargetVersion(id)));
        }
    }

    final void synchronizeCategory(PropertyConsumer category)
    {
		Object id = getStorageId(category);
		if(id.equals(suppressedId))
			return;

        if(filterAccepts(category, DataProvider.OPER_SYNCHRONIZE))
        {
            Map map = DBUtil.collectColumnValues(getDataProvider().getPropertyMappings(), category, null);
            addDataAction(new SynchronizeAction(id, map, getDataProvider().getReadTargetVersion(id)));
        }
    }

	final Object getStorageId(PropertyConsumer propertyConsumer)
	{
		return getDataProvider().getPropertyMappings().getIDMapping().getColumnValueToStorage(propertyConsumer);
	}
}
