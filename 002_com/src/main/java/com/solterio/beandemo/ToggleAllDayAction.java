/*
 * Menu action that switches an activity between timed and all-day. It flips hasTime on a clone of
 * the activity's date range and stores the result as the base date range. It then rebuilds the
 * activity views in the month, day and other date areas so they show the change.
 */
package com.solterio.beandemo;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.util.dates.MutableDateRange;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

class ToggleAllDayAction implements ActionListener {

	final Object oInteracted;
	final ActivityPopupInteractionListener owner;

	ToggleAllDayAction(ActivityPopupInteractionListener owner, Object oInteracted) {
		this.owner = owner;
		this.oInteracted = oInteracted;
	}

	public void actionPerformed(ActionEvent e) {
		Activity act = ((ActivityView) oInteracted).getModel();

		MutableDateRange mdr = act.getDateRangeClone();

		mdr.setHasTime(!mdr.getHasTime());

		try {
			act.setBaseDateRange(mdr.getImmutable());
		} catch (PropertyVetoException e1) {
			// Ignore
		}

		owner.frame.monthDateArea.getDateArea().recreateActivityViews();
		owner.frame.dayDateArea.getDateArea().recreateActivityViews();
		owner.frame.otherDateArea.getDateArea().recreateActivityViews();
	}
}
