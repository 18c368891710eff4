/*
 * An ActionListener that hides its DefaultDateArea's tooltip on every action event it receives.
 */
package com.solterio.calendar.datearea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TooltipHideActionListener implements ActionListener
{
	final DefaultDateArea dateArea;

	TooltipHideActionListener(DefaultDateArea area)
	{
		dateArea = area;
	}

	public void actionPerformed(ActionEvent evt)
	{
		dateArea.hideTooltip();
	}
}
