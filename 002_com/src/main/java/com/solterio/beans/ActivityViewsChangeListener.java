/*
 * Forwards every Swing change event to the date area bean's date area, which rebuilds its activity
 * views; the event itself is not read.
 */
package com.solterio.beans;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ActivityViewsChangeListener implements ChangeListener
{
    final DateAreaBean bean;

    ActivityViewsChangeListener(DateAreaBean dateAreaBean)
    {
        bean = dateAreaBean;
    }

    public void stateChanged(ChangeEvent e)
    {
        bean.getDateArea().recreateActivityViews();
    }
}
