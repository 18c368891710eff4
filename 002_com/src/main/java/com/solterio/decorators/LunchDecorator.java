/*
 * Shades one block per visible day starting at noon and writes "Lunch" centred in it. doPaint
 * reads the visible date range through the MainFrame's date area bean, not the grid. It walks day
 * by day from noon after the range start until the range end, and the grid may return several
 * rectangles for one block, each of which is filled and labelled. gridChanged and dispose do
 * nothing.
 */
package com.solterio.decorators;

import com.solterio.calendar.decorators.AbstractGridDecorator;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

class LunchDecorator extends AbstractGridDecorator
{
	final MainFrame mainFrame;

// --------------------------------------------- Constructor --------------------------------------------------------------------------------

	LunchDecorator(MainFrame mainFrame, GridContainer gridContainer, int layerID)
	{
		super(gridContainer, layerID);
		this.mainFrame = mainFrame;
	}

// ------------------------------------------ Methods & Accessors ---------------------------------------------------------------------------

	public void gridChanged(PropertyChangeEvent propChange) {}

	public void dispose() {}

	public void doPaint(Graphics2D g, Rectangle gridClip)
	{
		DateGrid dg = (DateGrid)getGrid();

// We use the visible date range as base to calculate the current days start millis
		ImmutableDateRange idr = mainFrame.dateAreaBean.getDateArea().getVisibleDateRange();
		// The visible range is taken to start at midnight, so adding twelve hours gives the first
		// day's noon.
		long t = idr.getStartMillis() + 12 * 60 * 60 * 1000L;   // Add 12 hours to last 00:00:00.000 time to get 12:00:00.000

		g.setFont(new Font("sansserif", Font.PLAIN, 12));

		// For a seven-day range from midnight to the last millisecond, t visits the seven noons;
		// the eighth would be past the end and stops the loop.
		while(t < idr.getEndMillis())
		{
			Rectangle[] rects = dg.getBoundsForDateRange(new DateRange(t, 45, 1, null, null), 0);
			// Each rectangle the grid returns for one day's block is shaded first, and the text is
			// then drawn on top of it.
			for(int i = 0; i < rects.length; i++)
			{
				g.setColor(new Color(235, 235, 255, 100));
				g.fill(rects[i]);

				g.setColor(new Color(150, 150, 150));
				GfxUtil.drawStringInRect(g, "Lunch", rects[i], AtFraction.CENTER, AtFraction.CENTER, 0, true, 9);
			}
			// Steps exactly 24 hours to the next day's noon.
			t += 24 * 60 * 60 * 1000L;
		}
	}
}
