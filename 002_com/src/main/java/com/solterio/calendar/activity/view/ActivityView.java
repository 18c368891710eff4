package com.solterio.calendar.activity.view;

import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityInteractor;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.TimeSpan;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Collections;

/**
 * Shows an activity, or one recurrence of it, in a date area. The view has the date range it shows
 * and, once laid out by an <code>ActivityLayout</code>, the rectangles it is painted in (one for
 * each part, e.g. for each day column it crosses), or <code>null</code> if it is not shown. Its
 * interactor is what the shapes of the view are painted and interacted with.
 */
public class ActivityView implements TimeSpan
{
	private final Activity model;
	private final Component container;
	private ImmutableDateRange viewDateRange;
	private Rectangle[] bounds = null;
	private final ActivityInteractor interactor;

	/**
	 * @param container the date area the view is in.
	 * @param viewDateRange the range shown: the activity's, or that of one of its recurrences.
	 */
	public ActivityView(Component container, Activity model, ImmutableDateRange viewDateRange)
	{
		this.container = container;
		this.model = model;
		this.viewDateRange = viewDateRange;
		interactor = new ActivityInteractor(this, new DefaultInteractionBroker(container, null), Collections.EMPTY_LIST);
	}

	public Activity getModel()
	{
		return model;
	}

	public Component getContainer()
	{
		return container;
	}

	public ActivityInteractor getInteractor()
	{
		return interactor;
	}

	/**
	 * @return the range the view shows, what layouts place it by.
	 */
	public DateRangeI getDateRangeForReading()
	{
		return viewDateRange;
	}

	public DateRangeI getViewDateRange()
	{
		return viewDateRange;
	}

	/**
	 * @param range the range shown, e.g. while the view is dragged.
	 */
	public void setViewDateRange(ImmutableDateRange range)
	{
		viewDateRange = range;
	}

	/**
	 * @return the rectangles the view is painted in, or <code>null</code> if it is not shown.
	 */
	public Rectangle[] getBounds()
	{
		return bounds;
	}

	public void setBounds(Rectangle[] bounds)
	{
		this.bounds = bounds;
	}

	/**
	 * @return if one of the rectangles contains the point.
	 */
	public boolean contains(int x, int y)
	{
		for(int i = 0; bounds != null && i < bounds.length; i++)
		{
			if(bounds[i].contains(x, y))
				return true;
		}
		return false;
	}
}
