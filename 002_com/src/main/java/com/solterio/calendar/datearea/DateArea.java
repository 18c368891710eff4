package com.solterio.calendar.datearea;

import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.dates.ImmutableDateRange;

/**
 * A component that shows a date range in a grid of date cells.
 */
public interface DateArea extends GridContainer
{
	public ImmutableDateRange getVisibleDateRange();
}
