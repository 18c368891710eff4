package com.solterio.calendar.datearea;

import com.solterio.util.dates.TimeSpanListEvent;
import com.solterio.util.dates.TimeSpanListListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * Starts the timer that creates the activity views of a date area again when activities are added
 * to or removed from the depository, or change. Changes close together give one recreation.
 */
class ActivityDepositoryListener implements TimeSpanListListener, PropertyChangeListener
{
	final Timer recreateTimer;

	ActivityDepositoryListener(Timer timer)
	{
		recreateTimer = timer;
	}

	public void timeSpanListChanged(TimeSpanListEvent event)
	{
		recreateTimer.restart();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		recreateTimer.restart();
	}
}
