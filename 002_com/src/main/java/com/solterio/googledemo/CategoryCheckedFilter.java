/*
 * Filter that hides activities of unchecked calendars: an object that is a PropertyProvider is
 * rejected only when its calendar-ID property maps to a category in CategoryDepository whose
 * check-selected property is not true. Anything else passes, including objects without that
 * property or with no matching category.
 */
package com.solterio.googledemo;

import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyProvider;
import com.solterio.util.filter.Filter;

class CategoryCheckedFilter implements Filter
{
    @Override
    public boolean accept(Object aObject)
    {
        if (aObject instanceof PropertyProvider) {
            Object o = ((PropertyProvider) aObject).getProperty(AbstractActivity.PROP_CALENDAR_ID);

            if (o != null) {
                Category category = CategoryDepository.getCategory(o);
                if (category != null && !MigUtil.isTrue(category.getProperty(CategoryTreeBean.CHECK_SELECTED_KEY))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getName()
    {
        return "CatCheckedFilter";
    }
}
