/*
 * Forwards category structure events to the CategoryDataSynchronizer, choosing create, delete,
 * update or synchronize from the event type code.
 */
package com.solterio.dbconnect;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;

class CategoryStructureForwarder implements CategoryStructureListener {

	final CategoryDataSynchronizer synchronizer;

	CategoryStructureForwarder(CategoryDataSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
	}

	@Override
	public void categoryStructureChanged(CategoryStructureEvent e) {

		// An event whose source is this very forwarder object is dropped.
		if (e.getSource() == this)
			return;

		// Event types: 3 add, 4 remove, 2 and 5 updates, 0 refresh
		int t = e.getType();
		Category c = e.getCategory();

		// Type 3 creates, 4 deletes, 2 or 5 update with a null key, 0 synchronizes; other types do
		// nothing.
		if (t == 3) {

			synchronizer.createCategory(c);

		} else if (t == 4) {

			synchronizer.deleteCategory(c);

		} else if ((t == 2) || (t == 5)) {

			synchronizer.updateCategory(c, null);

		} else if (t == 0) {

			synchronizer.synchronizeCategory(c);
		}
	}
}
