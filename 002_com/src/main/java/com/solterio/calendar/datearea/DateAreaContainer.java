package com.solterio.calendar.datearea;

import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.print.PrintSpecification;
import com.solterio.util.print.PrintUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * A container that lays out a date area with a header on each side and a component in each corner.
 * A header spans the side of the area and, if its place says so, the corners at its start and end.
 * The area lies in a viewport and scrolls where it is larger than its room; the headers follow it.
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
	private final JScrollPane scrollPane;
	private final JComponent[] headers = new JComponent[4];
	private final int[] headerExpands = new int[4];
	private final JComponent[] corners = new JComponent[4];
	private final PrintSpecification printSpecification = new PrintSpecification();

	public DateAreaContainer(DefaultDateArea dateArea)
	{
		this.dateArea = dateArea;
		scrollPane = new JScrollPane(dateArea, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane);
		addComponentListener(new DateAreaResizeAdapter(this));
	}

	public DefaultDateArea getDateArea()
	{
		return dateArea;
	}

	/**
	 * Sets the header of a side, replacing the one there. A header that lies in a scroll pane (as
	 * a grid header does) is added in it.
	 * @param header the header, or <code>null</code> to only remove the one there.
	 * @param place one of <code>SIDES</code>.
	 */
	public void setHeader(JComponent header, int place)
	{
		int side = place / 10 - 1;
		if(header != null && header.getParent() instanceof JViewport)
			header = (JComponent)header.getParent().getParent();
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

		scrollPane.setBounds(ax, ay, ax2 - ax, ay2 - ay);
		setScrollBarsVisibility();
		// Laid out at once, as the area was sized here, so a container that is not shown prints.
		scrollPane.doLayout();
		scrollPane.getViewport().doLayout();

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

	/**
	 * Shows a scroll bar where the preferred size of the area exceeds its room, leaving room for
	 * the other bar if that one is shown.
	 */
	void setScrollBarsVisibility()
	{
		Dimension pref = dateArea.getPreferredSize(), room = scrollPane.getSize();
		boolean v = pref.height > room.height;
		boolean h = pref.width > room.width - (v ? scrollPane.getVerticalScrollBar().getPreferredSize().width : 0);
		v = pref.height > room.height - (h ? scrollPane.getHorizontalScrollBar().getPreferredSize().height : 0);
		scrollPane.setVerticalScrollBarPolicy(v ? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS : JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(h ? JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	private static void setBounds(JComponent c, int expand, int start, int end, int cornerStart, int cornerEnd, int acrossStart, int acrossEnd, boolean horizontal)
	{
		if(c == null)
			return;
		int from = (expand & 1) != 0 ? cornerStart : start, to = (expand & 2) != 0 ? cornerEnd : end;
		if(horizontal)
			c.setBounds(from, acrossStart, to - from, acrossEnd - acrossStart);
		else
			c.setBounds(acrossStart, from, acrossEnd - acrossStart, to - from);
	}

	/**
	 * The specification used when none is given to the print preview; never <code>null</code>.
	 */
	public PrintSpecification getPrintSpecification()
	{
		return printSpecification;
	}

	/**
	 * The size the container prints at: its preferred size.
	 */
	public Dimension getPrintablePreferredSize()
	{
		return getPreferredSize();
	}

	/**
	 * The part of a sheet that is printed on: the imageable area of the page, placed by the page
	 * place rectangle of the specification if it has one.
	 */
	public Rectangle2D getPrintablePageBounds(PageFormat pf, PrintSpecification spec)
	{
		Rectangle2D r = new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());
		return spec.getPagePlaceRectangle() != null ? spec.getPagePlaceRectangle().getRect(r.getBounds()) : r;
	}

	/**
	 * Prints one sheet. The container, at its printable size, is scaled over all sheets (keeping its
	 * aspect ratio and aligned by the specification, centred by default, unless it is to stretch to
	 * fit) and each sheet shows its own slice; sheets are numbered row by row, so with 3 across page
	 * 4 is column 1 of row 1. The painters of layer 100 and above paint below the container, the
	 * others above it.
	 * @return <code>Printable.PAGE_EXISTS</code>, or <code>Printable.NO_SUCH_PAGE</code> past the last sheet.
	 */
	public int print(Graphics2D g, PageFormat pf, int pageIndex, PrintSpecification spec) throws PrinterException
	{
		Rectangle2D page = getPrintablePageBounds(pf, spec);
		Dimension size = getPrintablePreferredSize();
		double aspect = spec.getPrintableAspectRatio() != null ? spec.getPrintableAspectRatio().doubleValue() : size.width != 0 && size.height != 0 ? (double) size.width / size.height : 1;
		Dimension pages = PrintUtil.getPageCount(spec.getPageCountX(), spec.getPageCountY(), aspect, page.getWidth() / page.getHeight());
		if(pageIndex >= pages.width * pages.height)
			return Printable.NO_SUCH_PAGE;

		Point sheet = new Point(pageIndex % pages.width, pageIndex / pages.width);
		double w = pages.width * page.getWidth(), h = pages.height * page.getHeight();
		double sx = w / Math.max(1, size.width), sy = h / Math.max(1, size.height);
		if(!spec.getStretchToFit())
			sx = sy = Math.min(sx, sy);
		// Where the whole area starts on this sheet, e.g. one page width to the left on the second column.
		double x = page.getX() - sheet.x * page.getWidth(), y = page.getY() - sheet.y * page.getHeight();
		x = (spec.getAlignX() != null ? spec.getAlignX() : AtFraction.CENTER).getValue((float) x, (float) (x + w - size.width * sx));
		y = (spec.getAlignY() != null ? spec.getAlignY() : AtFraction.CENTER).getValue((float) y, (float) (y + h - size.height * sy));
		Rectangle2D inner = new Rectangle2D.Double(x, y, size.width * sx, size.height * sy).createIntersection(page);

		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(page);
		spec.invokePainters(g2, pf, inner, sheet, pages, false);

		Graphics2D gc = (Graphics2D) g2.create();
		gc.translate(x, y);
		gc.scale(sx, sy);
		Dimension oldSize = getSize();
		if(!oldSize.equals(size))
		{
			setSize(size);
			validate();
		}
		printAll(gc);
		if(!oldSize.equals(size))
		{
			setSize(oldSize);
			validate();
		}
		gc.dispose();

		spec.invokePainters(g2, pf, inner, sheet, pages, true);
		g2.dispose();
		return Printable.PAGE_EXISTS;
	}
}
