package com.solterio.calendar.datearea;

import com.solterio.calendar.activity.Activity;
import com.solterio.util.dates.MutableDateRange;

import java.awt.AWTEvent;
import java.util.EventObject;

/**
 * Tells that an activity was moved or resized in a date area (the source), before the new range is
 * set on the activity. Listeners may change the new range; the activity then gets it as it is after
 * all listeners.
 */
public class ActivityMoveEvent extends EventObject
{
	private final Activity activity;
	private final MutableDateRange newRange;
	private final AWTEvent event;

	/**
	 * @param event the event that ended the move, e.g. the mouse release.
	 */
	public ActivityMoveEvent(Object source, Activity activity, MutableDateRange newRange, AWTEvent event)
	{
		super(source);
		this.activity = activity;
		this.newRange = newRange;
		this.event = event;
	}

	public Activity getActivity()
	{
		return activity;
	}

	/**
	 * @return the range the activity will get; may be changed.
	 */
	public MutableDateRange getNewRange()
	{
		return newRange;
	}

	public AWTEvent getEvent()
	{
		return event;
	}
}
