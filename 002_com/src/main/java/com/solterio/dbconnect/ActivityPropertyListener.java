/*
 * Turns property changes on an Activity into update calls on the owning ActivityDataSynchronizer.
 * Changes to the activity whose storage id equals the synchronizer's suppressedId are ignored. A
 * change with no resolvable key always triggers an update. A named change triggers one only when a
 * property mapping of the synchronizer's data provider reports being affected by that key.
 */
package com.solterio.dbconnect;

import com.solterio.calendar.activity.Activity;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.util.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

final class ActivityPropertyListener implements PropertyChangeListener {

	final ActivityDataSynchronizer synchronizer;

	ActivityPropertyListener(ActivityDataSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Activity activity = (Activity) e.getSource();

		// The activity whose storage id matches suppressedId gets no update from here.
		if (synchronizer.getStorageId(activity).equals(synchronizer.suppressedId))
			return;

		String propName = e.getPropertyName();
		PropertyKey key = propName != null ? PropertyKey.getKey(propName) : null;

		// A null key passes straight to updateActivity with null, skipping the mapping check.
		if ((key == null) || (isAffectedByChange(key, activity)))
			synchronizer.updateActivity(activity, key);
	}

	private boolean isAffectedByChange(PropertyKey key, Activity activity) {

		// With disregarding enabled, a key the activity reports as still adjusting is skipped.
		if ((synchronizer.isDisregardAdjustingProperties()) && (activity.isAdjusting(key)))
			return false;

		PropertyMapping[] mappings = synchronizer.getDataProvider().getPropertyMappings().getPropertyMappings();

		// Mappings are scanned in order and the first affected one ends the search; the log line
		// is written only when a logger is set.
		for (int i = 0; i < mappings.length; i++) {

			if (mappings[i].isAffectedByProperty(key)) {
				Logger logger = synchronizer.getLogger();
				if (logger != null)
					logger.finest("Detected affected Activity change on property: '" + key.getName() + "' for mapping: '" + mappings[i].getName() + "' on ID: '" +  synchronizer.getStorageId(activity) + "'");
				return true;
			}
		}

		return false;
	}
}
