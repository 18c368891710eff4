/*
 * Filters objects by the check state of their categories. An object passes unless one of its known
 * categories lacks a true CHECK_SELECTED_KEY property.
 */
package com.solterio.beandemo;

import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.category.Categorizable;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.MigUtil;
import com.solterio.util.filter.Filter;

class CategoryCheckedFilter implements Filter {

	public boolean accept(Object source) {
		if (source instanceof Categorizable) {
			Object[] objs = ((Categorizable) source).getCategoryIDs();
			// Objects with null category IDs pass, and so do objects that are not Categorizable at
			// all.
			if (objs == null)
				return true;

			for (int i = 0; i < objs.length; i++) {
				Category cat = CategoryDepository.getCategory(objs[i]);
				// An ID with no category in CategoryDepository is skipped rather than rejecting
				// the object.
				if (cat != null && !MigUtil.isTrue(cat.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY)))
					return false;
			}
		}
		return true;
	}

	public String getName() {
		return "CatCheckedFilter";
	}

}
