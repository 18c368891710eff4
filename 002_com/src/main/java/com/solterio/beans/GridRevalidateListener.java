/*
 * Revalidates the date area bean's grid on every property change, whichever property fired it.
 */
package com.solterio.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class GridRevalidateListener implements PropertyChangeListener
{
    final DateAreaBean bean;

    GridRevalidateListener(DateAreaBean dateAreaBean)
    {
        bean = dateAreaBean;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        bean.revalidateGrid();
    }
}
