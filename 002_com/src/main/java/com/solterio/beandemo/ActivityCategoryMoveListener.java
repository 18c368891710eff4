/*
 * Moves an activity to the category found under the point where it is dropped in a date area. All
 * of its category IDs are replaced by that one category, but only when it already had a category
 * and the drop lands on a different one. Otherwise nothing changes.
 */
package com.solterio.beandemo;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.calendar.datearea.DefaultDateArea;

import java.awt.Point;
import java.awt.event.MouseEvent;

class ActivityCategoryMoveListener implements ActivityMoveListener {

	final AppFrame frame;

	ActivityCategoryMoveListener(AppFrame frame) {
		this.frame = frame;
	}

	public void activityMoved(ActivityMoveEvent e) {

		DefaultDateArea da = (DefaultDateArea) e.getSource();
		MouseEvent ev = (MouseEvent) e.getEvent();
		Point evp = ev.getPoint();

		Object[] catIds = e.getActivity().getCategoryIDs();
		// Only the first category ID counts; a null or empty ID array gives null, so the activity
		// is left alone.
		Category oldCat = catIds != null && catIds.length > 0 ? CategoryDepository.getCategory(catIds[0]) : null;

		Category[] dropCats = AppFrame.findCategoriesAt(frame, da, evp);
		Category newCat = dropCats.length > 0 ? dropCats[0] : null;

		if (oldCat != newCat && oldCat != null && newCat != null) {
			// Change category

			e.getActivity().setCategoryIDs(new Object[] { newCat.getId() });
			da.doLayout();
		}

	}
}
