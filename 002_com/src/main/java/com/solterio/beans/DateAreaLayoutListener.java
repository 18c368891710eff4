/*
 * Relays every property change to the bean's date area, which revalidates its grid dimension
 * layout; the event's details are not read.
 */
package com.solterio.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DateAreaLayoutListener implements PropertyChangeListener
{
    final DateAreaBean bean;

    DateAreaLayoutListener(DateAreaBean dateAreaBean)
    {
        bean = dateAreaBean;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        bean.getDateArea().revalidateGridDimensionLayout();
    }
}
