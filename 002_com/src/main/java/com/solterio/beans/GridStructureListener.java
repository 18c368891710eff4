/*
 * Revalidates the date area bean's grid whenever a category structure change is reported, without
 * reading the event's details.
 */
package com.solterio.beans;

import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;

class GridStructureListener implements CategoryStructureListener
{
    final DateAreaBean bean;

    GridStructureListener(DateAreaBean dateAreaBean)
    {
        bean = dateAreaBean;
    }

    public void categoryStructureChanged(CategoryStructureEvent evt)
    {
        bean.revalidateGrid();
    }
}
