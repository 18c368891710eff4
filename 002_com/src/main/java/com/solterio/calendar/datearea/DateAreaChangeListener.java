/*
 * A ChangeListener that passes each state change to its DefaultDateArea's onStateChanged and then
 * repaints that area, in that order.
 */
package com.solterio.calendar.datearea;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DateAreaChangeListener implements ChangeListener
{
	final DefaultDateArea dateArea;

	DateAreaChangeListener(DefaultDateArea area)
	{
		dateArea = area;
	}

	public void stateChanged(ChangeEvent evt)
	{
		dateArea.onStateChanged();
		dateArea.repaint();
	}
}
