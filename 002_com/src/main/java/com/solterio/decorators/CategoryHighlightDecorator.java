/*
 * Paints a translucent light-blue band over the 07:00 to 10:00 hours of each grid row whose
 * category filter starts with the category of id "1". doPaint builds that time range on the grid's
 * first day and asks the grid for its bounding box. For each matching row it then swaps the box's
 * x and width for the row's start and end before filling it. gridChanged does nothing, so painting
 * depends only on the current grid.
 */
package com.solterio.decorators;

import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.decorators.AbstractGridDecorator;
import com.solterio.calendar.grid.DateGrid;
import com.solterio.calendar.grid.GridContainer;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.filter.Filter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Calendar;

class CategoryHighlightDecorator extends AbstractGridDecorator
{
	final MainFrame mainFrame;

// --------------------------------------------- Constructor --------------------------------------------------------------------------------

	CategoryHighlightDecorator(MainFrame mainFrame, GridContainer gridContainer, int layerID)
	{
		super(gridContainer, layerID);
		this.mainFrame = mainFrame;
	}

// ------------------------------------------ Methods & Accessors ---------------------------------------------------------------------------

	public void gridChanged(PropertyChangeEvent propChange) {}

	public void doPaint(Graphics2D g, Rectangle gridClip)
	{
		DateGrid dg = (DateGrid)getGrid();

		Calendar cal = dg.getDateRange().getStart();
		cal.set(Calendar.HOUR_OF_DAY, 7);
		cal.set(Calendar.MINUTE, 0);

		Calendar calEnd = (Calendar)cal.clone();
		calEnd.set(Calendar.HOUR_OF_DAY, 10);
		calEnd.set(Calendar.MINUTE, 0);

		// The band spans the grid's first day from 07:00 to 10:00, built from the calendar
		// adjusted above.
		ImmutableDateRange dr = new ImmutableDateRange(cal.getTimeInMillis(), calEnd.getTimeInMillis(), true, null, null);

		// The box's vertical extent comes from the time range; its horizontal extent is replaced
		// for each matching row below.
		Rectangle bounds = dg.getBoundingBoxForDateRange(dr, 0);

		GridRow[] columns = dg.getColumns();
		for(int j = 0; j < columns.length; j++)
		{
			GridRow[] rows = columns[j].getGridRows();
			// A column without rows is skipped.
			if(rows == null)
				continue;

			for(int i = 0; i < rows.length; i++)
			{
				Filter f = rows[i].getFilter();
				if(f instanceof CategoryFilter)
				{
					Category[] cats = ((CategoryFilter)f).getCategories();
					// Only the first category of a row's filter is checked, and it must be
					// non-empty with id "1"; MainFrame registers that id.
					if(cats.length > 0 && "1".equals(cats[0].getId()))
					{
						// The same Rectangle is reused for every matching row, so x and width are
						// set afresh each time while y and height stay from the time range.
						bounds.x = rows[i].getStart();
						bounds.width = rows[i].getEnd() - bounds.x;

						g.setColor(new Color(220, 220, 255, 50));
						g.fill(bounds);
					}
				}
			}
		}
	}
}
