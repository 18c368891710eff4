/*
 * Rebuilds the print preview bean's preview panels on every Swing change event, without reading
 * the event.
 */
package com.solterio.beans;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewPanelsChangeListener implements ChangeListener
{
    final PrintPreviewBean bean;

    PreviewPanelsChangeListener(PrintPreviewBean printPreviewBean)
    {
        bean = printPreviewBean;
    }

    public void stateChanged(ChangeEvent e)
    {
        bean.recreatePreviewPanels();
    }
}
