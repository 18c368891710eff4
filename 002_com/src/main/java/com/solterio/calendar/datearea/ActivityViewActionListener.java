/*
 * An ActionListener that lays out the date area's activity views for its current
 * pendingLayoutTarget, and does nothing while that field is null.
 */
package com.solterio.calendar.datearea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivityViewActionListener implements ActionListener
{
	final DefaultDateArea dateArea;

	ActivityViewActionListener(DefaultDateArea area)
	{
		dateArea = area;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if(dateArea.pendingLayoutTarget != null)
			dateArea.layoutActivityViews(dateArea.pendingLayoutTarget);
	}
}
