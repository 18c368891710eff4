/*
 * An ActionListener that, on every event, asks its DefaultDateArea to lay out activity views with
 * a null target.
 */
package com.solterio.calendar.datearea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivityLayoutActionListener implements ActionListener
{
	final DefaultDateArea dateArea;

	ActivityLayoutActionListener(DefaultDateArea area)
	{
		dateArea = area;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dateArea.layoutActivityViews(null);
	}
}
