/*
 * Regenerates demo data through the bean's demo data bean, only for date change events of type 4
 * and only when one is set.
 */
package com.solterio.beans;

import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;

class DemoDataDateListener implements DateChangeListener
{
    final DateAreaBean bean;

    DemoDataDateListener(DateAreaBean dateAreaBean)
    {
        bean = dateAreaBean;
    }

    public void dateRangeChanged(DateChangeEvent evt)
    {
        if(evt.getType() == 4 && bean.demoDataBean != null)
            bean.demoDataBean.createDemoData();
    }
}
