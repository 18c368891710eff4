/*
 * Turns property changes on a Category into update calls on the owning CategoryDataSynchronizer.
 * It skips the category whose storage id equals suppressedId. An event with no property name, or a
 * key that resolves to null, updates at once. Otherwise it updates only when a property mapping of
 * the synchronizer's data provider is affected by the key.
 */
package com.solterio.dbconnect;

import com.solterio.calendar.category.Category;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.util.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

class CategoryPropertyListener implements PropertyChangeListener {

	final CategoryDataSynchronizer synchronizer;

	CategoryPropertyListener(CategoryDataSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
	}


	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Category category = (Category) e.getSource();

		// Events for the category whose storage id equals suppressedId produce no update.
		if (synchronizer.getStorageId(category).equals(synchronizer.suppressedId))
			return;

		String propName = e.getPropertyName();
		PropertyKey key = propName != null ? PropertyKey.getKey(propName) : null;

		// A null key reaches updateCategory as null, without consulting the mappings.
		if ((key == null) || isAffectedByChange(key, category))
			synchronizer.updateCategory(category, key);
	}

	private boolean isAffectedByChange(PropertyKey key, Category category) {

		// When adjusting properties are disregarded, a key the category marks as adjusting returns
		// false before any mapping is checked.
		if ((synchronizer.isDisregardAdjustingProperties()) && (category.isAdjusting(key)))
			return false;

		PropertyMapping[] mappings = synchronizer.getDataProvider().getPropertyMappings().getPropertyMappings();

		// The first mapping that reports the key as affecting it yields true; without a logger
		// nothing is logged.
		for (int i = 0; i < mappings.length; i++) {
			if (mappings[i].isAffectedByProperty(key)) {

				Logger logger = synchronizer.getLogger();
				if (logger != null)
					logger.finest("Detected affected Category change on property: '" + key.getName() + "' for mapping: '" + mappings[i].getName() + "' on ID: '" +  synchronizer.getStorageId(category) + "'");
				return true;
			}
		}

		return false;
	}
}
