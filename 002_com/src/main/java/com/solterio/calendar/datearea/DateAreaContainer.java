package com.solterio.calendar.datearea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A container that lays out a date area with a header on each side and a component in each corner.
 * A header spans the side of the area and, if its place says so, the corners at its start and end.
 */
public class DateAreaContainer extends JComponent
{
	private static final int NORTH = 0, WEST = 1, SOUTH = 2, EAST = 3;

	/**
	 * The header places for the north, west, south and east side (in that order), each indexed by
	 * how far the header expands into the corners: 0 not, 1 into the start corner (west or north),
	 * 2 into the end corner, 3 into both.
	 */
	public static final int[][] SIDES = {{10, 11, 12, 13}, {20, 21, 22, 23}, {30, 31, 32, 33}, {40, 41, 42, 43}};

	/**
	 * The corner places: north west, north east, south west and south east.
	 */
	public static final int[] CORNERS = {1, 2, 3, 4};

	private final DefaultDateArea dateArea;
	private final JComponent[] headers = new JComponent[4];
	private final int[] headerExpands = new int[4];
	private final JComponent[] corners = new JComponent[4];

	public DateAreaContainer(DefaultDateArea dateArea)
	{
		this.dateArea = dateArea;
		add(dateArea);
	}

	public DefaultDateArea getDateArea()
	{
		return dateArea;
	}

	/**
	 * Sets the header of a side, replacing the one there.
	 * @param header the header, or <code>null</code> to only remove the one there.
	 * @param place one of <code>SIDES</code>.
	 */
	public void setHeader(JComponent header, int place)
	{
		int side = place / 10 - 1;
		if(headers[side] != null)
			remove(headers[side]);
		headers[side] = header;
		headerExpands[side] = place % 10;
		if(header != null)
			add(header, 0);
		revalidate();
		repaint();
	}

	/**
	 * Adds a component in a corner, below the headers.
	 * @param comp the component.
	 * @param place one of <code>CORNERS</code>.
	 */
	public void addComponent(JComponent comp, int place)
	{
		corners[place - 1] = comp;
		add(comp);
		revalidate();
		repaint();
	}

	public void remove(Component comp)
	{
		for(int i = 0; i < corners.length; i++)
		{
			if(corners[i] == comp)
				corners[i] = null;
		}
		super.remove(comp);
	}

	private int getHeaderSize(int side)
	{
		JComponent h = headers[side];
		if(h == null)
			return 0;
		Dimension d = h.getPreferredSize();
		return side == NORTH || side == SOUTH ? d.height : d.width;
	}

	public Dimension getPreferredSize()
	{
		if(isPreferredSizeSet())
			return super.getPreferredSize();

		Insets in = getInsets();
		Dimension d = dateArea.getPreferredSize();
		return new Dimension(in.left + in.right + getHeaderSize(WEST) + d.width + getHeaderSize(EAST),
				in.top + in.bottom + getHeaderSize(NORTH) + d.height + getHeaderSize(SOUTH));
	}

	public void doLayout()
	{
		Insets in = getInsets();
		int left = in.left, top = in.top, right = getWidth() - in.right, bottom = getHeight() - in.bottom;
		int nh = getHeaderSize(NORTH), wh = getHeaderSize(WEST), sh = getHeaderSize(SOUTH), eh = getHeaderSize(EAST);
		int ax = left + wh, ay = top + nh, ax2 = right - eh, ay2 = bottom - sh;

		dateArea.setBounds(ax, ay, ax2 - ax, ay2 - ay);

		setBounds(headers[NORTH], headerExpands[NORTH], ax, ax2, left, right, top, ay, true);
		setBounds(headers[SOUTH], headerExpands[SOUTH], ax, ax2, left, right, ay2, bottom, true);
		setBounds(headers[WEST], headerExpands[WEST], ay, ay2, top, bottom, left, ax, false);
		setBounds(headers[EAST], headerExpands[EAST], ay, ay2, top, bottom, ax2, right, false);

		int[][] cornerBounds = {{left, top, ax, ay}, {ax2, top, right, ay}, {left, ay2, ax, bottom}, {ax2, ay2, right, bottom}};
		for(int i = 0; i < corners.length; i++)
		{
			if(corners[i] != null)
				corners[i].setBounds(cornerBounds[i][0], cornerBounds[i][1], cornerBounds[i][2] - cornerBounds[i][0], cornerBounds[i][3] - cornerBounds[i][1]);
		}
	}

	private static void setBounds(JComponent c, int expand, int s, int e, int cornerS, int cornerE, int a, int a2, boolean horizontal)
	{
		if(c == null)
			return;
		int s1 = (expand & 1) != 0 ? cornerS : s, e1 = (expand & 2) != 0 ? cornerE : e;
		if(horizontal)
			c.setBounds(s1, a, e1 - s1, a2 - a);
		else
			c.setBounds(a, s1, a2 - a, e1 - s1);
	}
}
