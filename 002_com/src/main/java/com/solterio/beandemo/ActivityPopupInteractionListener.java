/*
 * Handles interactions on activity views inside a date area. A popupTriggger command shows a
 * one-item menu that switches the activity between all-day and timed. A doubleClicked command
 * opens an input dialog for editing its summary. Anything not on an ActivityView, or not caused by
 * a mouse event, is ignored.
 */
package com.solterio.beandemo;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.datearea.DefaultDateArea;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

class ActivityPopupInteractionListener implements InteractionListener {

	final AppFrame frame;

	ActivityPopupInteractionListener(AppFrame frame) {
		this.frame = frame;
	}

	public void interactionOccured(InteractionEvent e) {
		Object oInteracted = e.getInteractor().getInteracted();
		if (!(oInteracted instanceof ActivityView) || !(e.getSourceEvent() instanceof MouseEvent))
			return;

		ActivityView av = (ActivityView) oInteracted;
		DefaultDateArea da = (DefaultDateArea) av.getContainer();

		JPopupMenu menu = new JPopupMenu();
		Point p = ((MouseEvent) e.getSourceEvent()).getPoint();

		Object command = e.getCommand().getValue();

		if ("popupTriggger".equals(command)) {
			// The label names the opposite of the current state, because ToggleAllDayAction flips
			// getHasTime.
			menu.add(av.getModel().getBaseDateRange().getHasTime() ? "Make All Day Event" : "Make Regular Event").addActionListener(
					new ToggleAllDayAction(this, oInteracted));

			menu.show(av.getContainer(), p.x, p.y);
		} else if ("doubleClicked".equals(command)) {
			Activity act = ((ActivityView) oInteracted).getModel();
			String newSum = JOptionPane.showInputDialog(da, "Please enter a summary", act.getSummary());
			// The dialog returns null when it is cancelled, so the summary stays as it was.
			if (newSum != null)
				act.setSummary(newSum);


		}
	}
}
