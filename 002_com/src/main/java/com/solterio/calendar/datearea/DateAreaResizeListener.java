/*
 * A ComponentAdapter that has its DateAreaContainer recompute scroll bar visibility whenever the
 * watched component is resized; other component events are ignored.
 */
package com.solterio.calendar.datearea;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DateAreaResizeListener extends ComponentAdapter
{
	final DateAreaContainer dateAreaContainer;

	DateAreaResizeListener(DateAreaContainer container)
	{
		dateAreaContainer = container;
	}

	public void componentResized(ComponentEvent evt)
	{
		dateAreaContainer.setScrollBarsVisibility();
	}
}
