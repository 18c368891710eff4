/*
 * Print demo window around a date area showing a week of hour rows. The constructor builds the
 * north and west date headers and the row layouts and sets the visible range and grid line paints
 * before adding the area and the buttons. Open creates a fresh PreviewDialog on this frame each
 * time, which reads the same dateArea field to preview and print. The main method hands start-up
 * to PrintFrameLauncher through the event queue.
 */
package com.solterio.printing;

import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DateHeaderBean;
import com.solterio.beans.GridDimensionLayoutBean;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.util.LicenseValidator;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Print demo window: a week of the calendar, a date area set up as in the grid line demo, with a
 * button that opens its print preview and one that closes the window.
 */
public class PrintFrame extends JFrame {
    /**
     * The DateAreaContainer the preview shows and prints.
     */
    final DateAreaBean dateArea = new DateAreaBean();

    public PrintFrame() {
        setTitle("Print Demo (Component Version: " + LicenseValidator.getComponentVersion() + ")");
        // Closing the window with its title bar ends the application.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Zero offsets from every edge make the label rectangle fill the whole cell.
        AbsRect cell = new AbsRect(new AtStart(0), new AtStart(0), new AtEnd(0), new AtEnd(0), null, null, null);
        DateHeaderBean northHeader = new DateHeaderBean();
        // The pattern "EEEE dd" gives the full weekday and a two-digit day, such as "Monday 22";
        // the two 0.5 fractions place the text in the middle.
        northHeader.setHeaderRows(new CellDecorationRow[] { new CellDecorationRow(44, new DateFormatList("EEEE dd", null), new AtFixed(19), cell, new Paint[] { new Color(239, 240, 205) }, new Paint[] { new Color(102, 102, 102) }, null, new Font[] { new Font("Dialog", Font.PLAIN, 11) }, new Integer[] { null }, new AtFraction(0.5f), new AtFraction(0.5f))});
        northHeader.setBackgroundPaint(new Color(204, 204, 204));
        DateHeaderBean westHeader = new DateHeaderBean();
        // The quoted ':00' is literal text after the hour, so 9 o'clock reads "09:00".
        westHeader.setHeaderRows(new CellDecorationRow[] { new CellDecorationRow(45, new DateFormatList("HH':00'", null), new AtFixed(40), cell, null, new Paint[] { new Color(102, 102, 102) }, null, new Font[] { new Font("Dialog", Font.PLAIN, 11) }, new Integer[] { null }, new AtEnd(-4), new AtStart(2))});
        westHeader.setBackgroundPaint(new Color(255, 255, 255));
        GridDimensionLayoutBean primaryLayout = new GridDimensionLayoutBean();
        // Primary rows are a fixed 18 pixels, secondary ones a fixed 100.
        primaryLayout.setRowSizeNormal(new SizeSpec(new AtFixed(18), null, null));
        GridDimensionLayoutBean secondaryLayout = new GridDimensionLayoutBean();
        secondaryLayout.setRowSizeNormal(new SizeSpec(new AtFixed(100), null, null));

        // A 10 pixel empty margin lies outside a 1 pixel grey line round the area.
        dateArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(204, 204, 204))));
        dateArea.setNorthDateHeader(northHeader);
        dateArea.setWestDateHeader(westHeader);
        // Hour rows in day columns: Monday 22 to Sunday 28 January 2007.
        dateArea.setPrimaryDimension(1);
        dateArea.setPrimaryDimensionCellType(45);
        dateArea.setPrimaryDimensionCellTypeCount(1);
        dateArea.setPrimaryDimensionLayout(primaryLayout);
        dateArea.setSecondaryDimensionLayout(secondaryLayout);
        // The end at 23:59:59.999 keeps the whole last day inside the range.
        dateArea.setVisibleDateRangeString("20070122T000000000-20070128T235959999");
        dateArea.setWrapBoundary(Integer.valueOf(44));
        dateArea.setDesignTimeHelp(false);
        // Horizontal lines alternate two greys; vertical lines use one grey for both even and odd.
        dateArea.setHorizontalGridLinePaintEven(new Color(224, 224, 224));
        dateArea.setHorizontalGridLinePaintOdd(new Color(237, 237, 237));
        dateArea.setVerticalGridLinePaintEven(new Color(204, 204, 204));
        dateArea.setVerticalGridLinePaintOdd(new Color(204, 204, 204));
        getContentPane().add(dateArea, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton openButton = new JButton("Print Preview...");
        openButton.addActionListener(new FrameOpenListener(this));
        buttons.add(openButton);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new FrameCloseListener(this));
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // Sizes the frame to its contents, then centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    void open(ActionEvent e) {
        // A new preview is built on every click, so it shows the calendar as it is now.
        new PreviewDialog(this).setVisible(true);
    }

    void close(ActionEvent e) {
        dispose();
    }

    public static void main(String[] args) {
        // Builds and shows the frame on the event dispatch thread.
        EventQueue.invokeLater(new PrintFrameLauncher());
    }
}
