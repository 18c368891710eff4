/*
 * Demo window that shows a calendar date area with north and west date headers, a category header
 * and demo data, and adds several grid decorators. The constructor registers a category tree with
 * root "0" and children "1" and "2" and builds the beans in initComponents. It then makes the
 * registered tree the date area's category root and adds decorators. addDecorators needs the date
 * area and west header that initComponents creates, so that order must hold. The date area bean
 * field is package-private so LunchDecorator can read the visible range through it. main sets the
 * system look and feel and hands creation to MainFrameLauncher on the event thread.
 */
package com.solterio.decorators;

import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DateHeaderBean;
import com.solterio.beans.DemoDataBean;
import com.solterio.beans.NorthCategoryHeaderBean;
import com.solterio.calendar.activity.recurrence.ByXXXRuleData;
import com.solterio.calendar.activity.recurrence.RecurrenceRule;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.decorators.DateRangeDecorator;
import com.solterio.calendar.decorators.GridCellRangeDecorator;
import com.solterio.calendar.header.AbstractGridHeader;
import com.solterio.util.LicenseValidator;
import com.solterio.util.dates.DateRange;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class MainFrame extends JFrame
{
// ------------------------------------------- Fields ---------------------------------------------
	DateAreaBean dateAreaBean;

	private DemoDataBean demoDataBean;
	private NorthCategoryHeaderBean categoryHeader;
	private DateHeaderBean northDateHeader;
	private DateHeaderBean westDateHeader;

// ------------------------------------------ Constructors ---------------------------------------------

	public MainFrame()
	{
		setTitle("MiG Calendar Decorator Examples  (Component Version: " + LicenseValidator.getComponentVersion() +")");

		// The root has no parent; the two children below refer to it by its id.
		Category root = new Category("0", "MyRoot", null);

		CategoryDepository.addBrokedCategory(root, MainFrame.class, 0);
		// CategoryHighlightDecorator highlights rows whose first category has this id "1".
		CategoryDepository.addBrokedCategory(new Category("1", "Mark", root.getId()), MainFrame.class, 0);
		CategoryDepository.addBrokedCategory(new Category("2", "Steve", root.getId()), MainFrame.class, 0);

		// Must come before the next two calls, which use the beans it creates.
		initComponents();

		// Replaces the demo data bean set as category root in initComponents with the tree
		// registered above.
		dateAreaBean.setCategoryRoot(root);
		addDecorators();

		// Set after the pack inside initComponents, so this fixed size wins; the null argument
		// centres the window on screen.
		setSize(1000, 700);
		setLocationRelativeTo(null);
	}

// ------------------------------------------ Methods --------------------------------------------------

	private void addDecorators()
	{
		DefaultDateArea da = dateAreaBean.getDateArea();

// Create a simple lunch decorator that paints the same text for each DAY.
		da.addDecorator(new LunchDecorator(this, da, 107));

// Create a DateRangeDecorator for a four hour range starting at 18:00, recurring on Wednesdays and Fridays.
		DateRange dr = new DateRange(da.getVisibleDateRange());
		// Moves the copied visible range's start to 18:00; the end then sits four hours later, so
		// the first block is 18:00 to 22:00.
		dr.setStartField(Calendar.HOUR_OF_DAY, 18);
		dr.setEndMillis(dr.getStartMillis() + 4 * 60 * 60 * 1000L, false);

		DateRangeDecorator drd = new DateRangeDecorator(da, 20, dr.getImmutable(), new Color(255, 255, 225), 0, 101);
		// A weekly rule with interval 1, narrowed below to Wednesdays and Fridays, so the block
		// repeats on those two days each week.
		RecurrenceRule rr = new RecurrenceRule(Calendar.WEEK_OF_YEAR, 1);
		rr.addByXXXRule(new ByXXXRuleData(Calendar.DAY_OF_WEEK, new int[]{Calendar.WEDNESDAY, Calendar.FRIDAY}));
		drd.setRecurrence(rr);

		da.addDecorator(drd);

// Create a simple decorator that paints a light gray band in each grid cell
		AbsRect paintBounds = new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, new AtStart(4.0f));
		Color paintColor = new Color(248, 248, 248);

		da.addDecorator(new GridCellRangeDecorator(da, 20, paintBounds, paintColor, 0, false));

// Create one decorator on the west date header
		AbstractGridHeader columnHeader = (AbstractGridHeader)westDateHeader.getHeader();
		AbsRect bounds = new AbsRect(AtStart.START0, new AtStart(16.0f), AtStart.START1, new AtStart(34.0f));

		GridCellRangeDecorator rowPaintDeco = new GridCellRangeDecorator(columnHeader, 20,
		    bounds, new Color(200, 255, 255), new BasicStroke(1f), Color.LIGHT_GRAY, 2, false);

		// Applies a -1 right inset to the painted bounds.
		rowPaintDeco.setBoundsCorrection(new AbsRect(new Insets(0, 0, 0, -1)));

		columnHeader.addDecorator(rowPaintDeco);

		// Layer ID 80; the decorator's doPaint matches rows by category id "1".
		da.addDecorator(new CategoryHighlightDecorator(this, da, 80));
	}

	private void initComponents()
	{
		// All five beans must exist before the setters below, which link them to one another.
		northDateHeader = new com.solterio.beans.DateHeaderBean();
		westDateHeader = new com.solterio.beans.DateHeaderBean();
		categoryHeader = new com.solterio.beans.NorthCategoryHeaderBean();
		demoDataBean = new com.solterio.beans.DemoDataBean();
		dateAreaBean = new com.solterio.beans.DateAreaBean();

		northDateHeader.setHeaderRows(new com.solterio.calendar.header.CellDecorationRow[] {new com.solterio.calendar.header.CellDecorationRow(44, new com.solterio.util.dates.DateFormatList("EEEE", null), new com.solterio.util.gfx.geometry.numbers.AtFixed(19f), new com.solterio.util.gfx.geometry.AbsRect(new com.solterio.util.gfx.geometry.numbers.AtStart(0.0f), new com.solterio.util.gfx.geometry.numbers.AtStart(0.0f), new com.solterio.util.gfx.geometry.numbers.AtEnd(0.0f), new com.solterio.util.gfx.geometry.numbers.AtEnd(0.0f), null, null, null), (java.awt.Paint[]) null, new java.awt.Paint[] {new Color(102, 102, 102)}, new com.solterio.util.repetition.DefaultRepetition(0, 1, null, null), new java.awt.Font[] {new java.awt.Font("Dialog", Font.BOLD, 12)}, new Integer[] {null}, new com.solterio.util.gfx.geometry.numbers.AtFraction(.5f), new com.solterio.util.gfx.geometry.numbers.AtFraction(.5f))});
		northDateHeader.setBackgroundPaint(Color.white);

		westDateHeader.setHeaderRows(new com.solterio.calendar.header.CellDecorationRow[] {new com.solterio.calendar.header.CellDecorationRow(45, new com.solterio.util.dates.DateFormatList("H.mm", null), new com.solterio.util.gfx.geometry.numbers.AtFixed(35f), new com.solterio.util.gfx.geometry.AbsRect(new com.solterio.util.gfx.geometry.numbers.AtStart(0.0f), new com.solterio.util.gfx.geometry.numbers.AtStart(0.0f), new com.solterio.util.gfx.geometry.numbers.AtEnd(0.0f), new com.solterio.util.gfx.geometry.numbers.AtEnd(0.0f), null, null, null), (java.awt.Paint[]) null, new java.awt.Paint[] {new Color(102, 102, 102)}, new com.solterio.util.repetition.DefaultRepetition(0, 1, null, null), new java.awt.Font[] {new java.awt.Font("Dialog", Font.PLAIN, 11)}, new Integer[] {null}, new com.solterio.util.gfx.geometry.numbers.AtFraction(.9f), new com.solterio.util.gfx.geometry.numbers.AtStart(-2f))});
		westDateHeader.setBackgroundPaint(Color.white);
		westDateHeader.setExpandToCorner(1);

		categoryHeader.setHeaderLevels(new com.solterio.calendar.header.DefaultSubRowLevel[] {new com.solterio.calendar.header.DefaultSubRowLevel("$gridRowName$", new com.solterio.util.gfx.geometry.numbers.AtFixed(16f), new com.solterio.util.gfx.geometry.AbsRect(new com.solterio.util.gfx.geometry.numbers.AtStart(0.0f), new com.solterio.util.gfx.geometry.numbers.AtStart(0.0f), new com.solterio.util.gfx.geometry.numbers.AtEnd(0.0f), new com.solterio.util.gfx.geometry.numbers.AtEnd(0.0f), null, null, null), new java.awt.Paint[] {null}, new java.awt.Paint[] {new Color(102, 102, 102)}, null, 999, new java.awt.Font[] {new java.awt.Font("Dialog", Font.PLAIN, 11)}, new Integer[] {null}, new com.solterio.util.gfx.geometry.numbers.AtFraction(.5f), new com.solterio.util.gfx.geometry.numbers.AtStart(2f), 1, 0)});
		categoryHeader.setBackgroundPaint(Color.white);
		categoryHeader.setCellBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(220, 220, 220)));

		// The demo data bean is given the categories "Mark,Steven", with a maximum activity count
		// of 0 and design time only.
		demoDataBean.setActivityCategories("Mark,Steven");
		demoDataBean.setCategories("Mark,Steven");
		demoDataBean.setMaxActivityCount(0);
		demoDataBean.setOnlyDesignTime(true);

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		dateAreaBean.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
		dateAreaBean.setCategoryHeader(categoryHeader);
		// Only temporary: the constructor later replaces this root with the registered category
		// tree.
		dateAreaBean.setCategoryRoot(demoDataBean);
		dateAreaBean.setDemoDataBean(demoDataBean);
		dateAreaBean.setNorthDateHeader(northDateHeader);
		dateAreaBean.setPrimaryDimension(1);
		dateAreaBean.setPrimaryDimensionCellType(46);
		dateAreaBean.setPrimaryDimensionCellTypeCount(30);
		// LunchDecorator and the recurring evening block take their start from this visible range.
		dateAreaBean.setVisibleDateRangeString("20070129T000000000-20070204T235959999");
		dateAreaBean.setWestDateHeader(westDateHeader);
		dateAreaBean.setWrapBoundary(new Integer(44));
		dateAreaBean.setDateAreaInnerBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(220, 220, 220)));
		dateAreaBean.setDesignTimeHelp(false);
		dateAreaBean.setHorizontalGridLinePaintOdd(new Color(247, 247, 247));
		getContentPane().add(dateAreaBean, BorderLayout.CENTER);

		// Packs to preferred size, which the constructor then overrides with setSize.
		pack();
	}

	public static void main(String[] args)
	{
		try
		{
			// Any failure is ignored, leaving the default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName().toString());
		}
		catch (Exception e) {}
		// Builds and shows the window on the AWT event dispatch thread.
		EventQueue.invokeLater(new MainFrameLauncher());
	}
}
