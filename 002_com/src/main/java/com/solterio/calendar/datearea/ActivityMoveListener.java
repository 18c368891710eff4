package com.solterio.calendar.datearea;

import java.util.EventListener;

/**
 * Told when an activity is moved or resized in a date area.
 */
public interface ActivityMoveListener extends EventListener
{
	void activityMoved(ActivityMoveEvent e);
}
