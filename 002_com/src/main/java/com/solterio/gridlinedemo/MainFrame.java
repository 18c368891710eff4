/*
 * Builds and shows a desktop window holding one date area with a date header on each of its four
 * sides. The window's rows and columns are sized by two grid layouts, and its grid lines are drawn
 * in chosen colours. All setup happens in initComponents: the seven beans are created, each is
 * configured, then the headers and layouts are handed to the date area, which is added to the
 * frame and packed. The constructor centres the window only after that packing. main builds the
 * frame on the event dispatching thread through MainFrameLauncher.
 */
package com.solterio.gridlinedemo;

import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DateHeaderBean;
import com.solterio.beans.GridDimensionLayoutBean;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.OffsetException;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.util.LicenseValidator;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

/**
 * Window that owns every bean below; the fields are only read inside initComponents, where the
 * beans are wired together.
 */
public class MainFrame extends JFrame {
    /**
     * Central component; the four headers and both layouts reach the screen only through the
     * setters called on it.
     */
    private DateAreaBean dateArea;
    private DateHeaderBean eastHeader;
    /**
     * Row sizing for the secondary dimension, fixed at 100 per row further down.
     */
    private GridDimensionLayoutBean secondaryLayout;
    private DateHeaderBean northHeader;
    private DateHeaderBean southHeader;
    /**
     * Row sizing for the primary dimension, including the compressed ranges set further down.
     */
    private GridDimensionLayoutBean primaryLayout;
    private DateHeaderBean westHeader;

    /**
     * The title is set before initComponents and does not depend on it; the version text comes
     * from LicenseValidator at construction time.
     */
    public MainFrame() {
        setTitle("Mig Calendar Grid Line Demo (Component Version: " + LicenseValidator.getComponentVersion() + ")");
        initComponents();
        // Must run after initComponents, because pack() there fixes the size that is used to
        // centre the window on screen.
        setLocationRelativeTo(null);
    }

    /**
     * Beans are all created first so that every field is non-null when the later setters
     * cross-reference them, e.g. dateArea.setEastDateHeader(eastHeader).
     */
    private void initComponents() {
        westHeader = new DateHeaderBean();
        northHeader = new DateHeaderBean();
        primaryLayout = new GridDimensionLayoutBean();
        eastHeader = new DateHeaderBean();
        southHeader = new DateHeaderBean();
        secondaryLayout = new GridDimensionLayoutBean();
        dateArea = new DateAreaBean();

        //
        // westHeader
        //
        
        westHeader.setHeaderRows(new CellDecorationRow[] { new CellDecorationRow(45, new DateFormatList("HH", null), new AtFixed(19), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), null, new Paint[] { new Color(102, 102, 102) }, new DefaultRepetition(0, 1, new AtStart(12), new AtStart(35)), new Font[] { new Font("Dialog", Font.PLAIN, 12) }, new Integer[] { null }, new AtEnd(0), new AtStart(6)), new CellDecorationRow(45, new DateFormatList("'00'", null), new AtFixed(20), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), null, new Paint[] { new Color(102, 102, 102) }, new DefaultRepetition(0, 1, new AtStart(12), new AtStart(35)), new Font[] { new Font("Dialog", Font.PLAIN, 10) }, new Integer[] { null }, new AtStart(2), new AtStart(2))});  
        // Both west and east headers receive the same rows, background, corner value, grid line
        // exceptions and row gap; editing only one side makes the two flanks of the grid differ.
        westHeader.setBackgroundPaint(new Color(255, 255, 255));  
        westHeader.setExpandToCorner(3);  
        // Four exceptions, each an OffsetException around a GridLineRepetition; they draw in black
        // except the last, which uses light grey 204.
        westHeader.setGridLineExceptions(new GridLineException[]{new OffsetException( new GridLineRepetition(Integer.MAX_VALUE, Integer.MAX_VALUE, new AtEnd(-1), null, 0, new Color(0, 0, 0), null, null)), new OffsetException( new GridLineRepetition(0, Integer.MAX_VALUE, new AtStart(0), new AtStart(0), 0, new Color(0, 0, 0), null, null)), new OffsetException( new GridLineRepetition(1, 2, null, null, 0, new Color(0, 0, 0), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(0, 1, null, null, 1, new Color(204, 204, 204), new AtStart(4), new AtEnd(-4)))});  
        westHeader.setRowGap(0);  
        
    
        //
        // northHeader
        //
        
        northHeader.setHeaderRows(new CellDecorationRow[] { new CellDecorationRow(42, new DateFormatList("MMMM' -'yy", null), new AtFixed(24), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), new Paint[] { new Color(255, 255, 255) }, new Paint[] { new Color(0, 0, 0) }, null, new Font[] { new Font("Dialog", Font.BOLD, 13) }, new Integer[] { null }, new AtFraction(0.5f), new AtFraction(0.5f)), new CellDecorationRow(43, new DateFormatList("'Week 'ww", null), new AtFixed(18), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), new Paint[] { new Color(255, 255, 255) }, new Paint[] { new Color(102, 102, 102) }, null, new Font[] { new Font("Dialog", Font.PLAIN, 11) }, new Integer[] { null }, new AtFraction(0.5f), new AtFraction(0.5f)), new CellDecorationRow(44, new DateFormatList("dd", null), new AtFixed(18), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), new Paint[]{ new Color(239, 240, 205) }, new Paint[] { new Color(102, 102, 102) }, new DefaultRepetition(0, 1, null, null), new Font[] { new Font("Dialog", Font.PLAIN, 11) }, new Integer[] { null }, new AtFraction(0.5f), new AtFraction(0.5f))}); 
        // North header keeps its header rows and this grey background, but unlike the west and
        // east headers it gets no grid line exceptions or row gap here.
        northHeader.setBackgroundPaint(new Color(204, 204, 204)); 
        // 
        // primaryLayout
        //
        
        primaryLayout.setCompressRowsFormat(1); 
        // Two comma-separated ranges with format 1; rows that fall inside them take the compressed
        // size below, all others the normal size.
        primaryLayout.setCompressRowsRanges("0000-0600,1800-2400"); 
        primaryLayout.setRowSizeCompressed(new SizeSpec(new AtFixed(2), new AtFixed(2), new AtFixed(2))); 
        primaryLayout.setRowSizeNormal(new SizeSpec(new AtFixed(20), null, null)); 
        
        //
        // eastHeader
        //
        
        eastHeader.setHeaderRows(new CellDecorationRow[] { new CellDecorationRow(45, new DateFormatList("HH", null), new AtFixed(19), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), null, new Paint[] { new Color(102, 102, 102) }, new DefaultRepetition(0, 1, new AtStart(12), new AtStart(35)), new Font[] { new Font("Dialog", Font.PLAIN, 12) }, new Integer[] { null }, new AtEnd(0), new AtStart(6)), new CellDecorationRow(45, new DateFormatList("'00'", null), new AtFixed(20), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), null, new Paint[] { new Color(102, 102, 102) }, new DefaultRepetition(0, 1, new AtStart(12), new AtStart(35)), new Font[] { new Font("Dialog", Font.PLAIN, 10) }, new Integer[] { null }, new AtStart(2), new AtStart(2))});  
        eastHeader.setBackgroundPaint(new Color(255, 255, 255));  
        eastHeader.setExpandToCorner(3);  
        eastHeader.setGridLineExceptions(new GridLineException[]{new OffsetException( new GridLineRepetition(Integer.MAX_VALUE, Integer.MAX_VALUE, new AtEnd(-1), null, 0, new Color(0, 0, 0), null, null)), new OffsetException( new GridLineRepetition(0, Integer.MAX_VALUE, new AtStart(0), new AtStart(0), 0, new Color(0, 0, 0), null, null)), new OffsetException( new GridLineRepetition(1, 2, null, null, 0, new Color(0, 0, 0), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(0, 1, null, null, 1, new Color(204, 204, 204), new AtStart(4), new AtEnd(-4)))});  
        eastHeader.setRowGap(0);  
        
        //
        // southHeader
        //
        
        southHeader.setHeaderRows(new CellDecorationRow[] { new CellDecorationRow(44, new DateFormatList("EEEE", null), new AtFixed(19), new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null), new Paint[] { new Color(239, 240, 205) }, new Paint[] { new Color(102, 102, 102) }, new DefaultRepetition(0, 1, null, null), new Font[] { new Font("Dialog", Font.PLAIN, 11) }, new Integer[] { null }, new AtFraction(0.5f), new AtFraction(0.5f))}); 
        // Same grey as the north header, so the top and bottom bands match.
        southHeader.setBackgroundPaint(new Color(204, 204, 204)); 
        //
        // secondaryLayout
        //
        
        secondaryLayout.setRowSizeNormal(new SizeSpec(new AtFixed(100), null, null)); 
        // Closing the window ends the whole JVM; this applies to the frame, not to any bean
        // configured around it.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        //  
        // dateArea
        //
        
        dateArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(204, 204, 204))));
        // Headers are attached only here, after their own configuration is complete.
        dateArea.setEastDateHeader(eastHeader); 
        dateArea.setNorthDateHeader(northHeader); 
        dateArea.setPrimaryDimension(1); 
        dateArea.setPrimaryDimensionCellType(46); 
        dateArea.setPrimaryDimensionCellTypeCount(30); 
        dateArea.setPrimaryDimensionLayout(primaryLayout); 
        dateArea.setSecondaryDimensionLayout(secondaryLayout); 
        dateArea.setSouthDateHeader(southHeader); 
        // Start and end stamps are joined by a hyphen; the end stamp is the last millisecond of
        // its day, so that final day is shown in full.
        dateArea.setVisibleDateRangeString("20070117T000000000-20070124T235959999"); 
        dateArea.setWestDateHeader(westHeader); 
        dateArea.setWrapBoundary(new Integer(44)); 
        dateArea.setDesignTimeHelp(false);  
        // Eight exceptions; the two that repeat with a step of 2 starting at 0 and at 1 use
        // colours 224 and 237, the same as the even and odd paints set on the next two lines.
        dateArea.setHorizontalGridLineExceptions(new GridLineException[]{new OffsetException( new GridLineRepetition(0, Integer.MAX_VALUE, null, null, 1, new Color(192, 192, 192), null, null)), new OffsetException( new GridLineRepetition(Integer.MAX_VALUE, Integer.MAX_VALUE, null, null, 1, new Color(200, 200, 200), null, null)), new OffsetException( new GridLineRepetition(0, 2, null, new AtStart(11), 1, new Color(244, 244, 244), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(0, 1, null, new AtStart(11), 0, new Color(0, 0, 0), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(0, 2, new AtStart(38), null, 1, new Color(244, 244, 244), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(0, 1, new AtStart(37), null, 0, new Color(0, 0, 0), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(0, 2, null, null, 1, new Color(224, 224, 224), new AtStart(4), new AtEnd(-4))), new OffsetException( new GridLineRepetition(1, 2, null, null, 1, new Color(237, 237, 237), new AtStart(4), new AtEnd(-4)))});  
        // Even and odd horizontal lines differ (224 vs 237), giving alternating line shades.
        dateArea.setHorizontalGridLinePaintEven(new Color(224, 224, 224));  
        dateArea.setHorizontalGridLinePaintOdd(new Color(237, 237, 237));  
        // Both vertical exceptions use grey 204, while the even and odd vertical paints below are
        // both 224, so all other vertical lines share one shade.
        dateArea.setVerticalGridLineExceptions(new GridLineException[]{new OffsetException( new GridLineRepetition(0, Integer.MAX_VALUE, null, null, 1, new Color(204, 204, 204), null, null)), new OffsetException( new GridLineRepetition(Integer.MAX_VALUE, Integer.MAX_VALUE, null, null, 1, new Color(204, 204, 204), null, null))});  
        dateArea.setVerticalGridLinePaintEven(new Color(224, 224, 224));  
        dateArea.setVerticalGridLinePaintOdd(new Color(224, 224, 224));  
        // The content pane of a JFrame uses BorderLayout by default, so CENTER lets the date area
        // take all space in the window.
        getContentPane().add(dateArea, BorderLayout.CENTER);
        
        // Sizes the frame to the date area's preferred size plus its borders; the constructor's
        // centring relies on this size.
        pack();
    }

    /**
     * Returns at once; the frame is built and shown later on the event dispatching thread.
     */
    public static void main(String[] args) {
        // MainFrameLauncher.run creates the MainFrame and makes it visible, so no Swing object is
        // touched from the main thread.
        EventQueue.invokeLater(new MainFrameLauncher());
    }
}
