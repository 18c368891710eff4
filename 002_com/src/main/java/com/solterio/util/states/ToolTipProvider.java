package com.solterio.util.states;

import java.awt.event.MouseEvent;

import javax.swing.JToolTip;

/**
 * Gives the tooltips of a component for the objects under the mouse (e.g. the activity views of a
 * date area): the component asks it to configure its tooltip for the object, and places the tooltip
 * at the mouse moved by the adjustments.
 */
public abstract class ToolTipProvider
{
	/**
	 * @param tip the tooltip to configure, e.g. its text and colours.
	 * @param e the mouse event the tooltip is for.
	 * @param toolTipObject the object under the mouse.
	 * @return 1 if the tooltip is to be shown, 0 if not.
	 */
	public abstract int configureToolTip(JToolTip tip, MouseEvent e, Object toolTipObject);

	/**
	 * @return the pixels the tooltip is moved right of the mouse.
	 */
	public int getPositionAdjustX()
	{
		return 0;
	}

	/**
	 * @return the pixels the tooltip is moved below the mouse.
	 */
	public int getPositionAdjustY()
	{
		return 0;
	}
}
