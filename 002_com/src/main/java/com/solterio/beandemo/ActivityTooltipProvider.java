/*
 * Supplies tooltips for activity views on mouse moves, in dark gray text, showing the activity's
 * summary as HTML.
 */
package com.solterio.beandemo;

import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.util.states.ToolTipProvider;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JToolTip;

class ActivityTooltipProvider extends ToolTipProvider {

	final AppFrame frame;

	ActivityTooltipProvider(AppFrame frame) {
		this.frame = frame;
	}

	public int getPositionAdjustY() {
		return 23;
	}

	public int configureToolTip(JToolTip tip, MouseEvent e, Object toolTipObject) {
		if (e.getID() == MouseEvent.MOUSE_MOVED && toolTipObject instanceof ActivityView) {
			tip.setForeground(Color.DARK_GRAY);

			String sum = ((ActivityView) toolTipObject).getModel().getSummary();
			if (sum != null)
				tip.setTipText("<html>" + (sum.length() > 100 ? "<table width=300>" : "") + sum);

			return 1;
		}
		return 0;
	}
}
