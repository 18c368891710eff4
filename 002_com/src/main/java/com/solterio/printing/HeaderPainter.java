/*
 * Paints one bold gray header across a print that spans several sheets. Each sheet places the text
 * in a rectangle sized to the whole multi-sheet area and moved back by that sheet's column and
 * row, so every sheet shows its own slice of one shared line.
 */
package com.solterio.printing;

import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.print.PrintPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

class HeaderPainter extends PrintPainter {
    final PreviewDialog dialog;

    HeaderPainter(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void paint(Graphics2D g, final PageFormat pageFormat, final Rectangle2D innerPageBounds, Point sheet, Dimension totalSize) {
        g.setFont(new Font("sansserif", Font.BOLD, 48));
        g.setColor(Color.GRAY);
        GfxUtil.confAntiAliasingHint(g, true, 9);

        // Spans all sheets: shifted back by this sheet's offset and sized to the whole printed area
        Rectangle visibleInPage = GfxUtil.getRoundedRect(new Rectangle2D.Double(pageFormat.getImageableX() - (sheet.x * pageFormat.getImageableWidth()), pageFormat.getImageableY() - (sheet.y * pageFormat.getImageableHeight()),
                (pageFormat.getImageableWidth() * totalSize.getWidth()), pageFormat.getImageableHeight() * totalSize.getHeight()), true);

        // With an imageable width of 500 and a totalSize width of 3, the rectangle is 1500 wide;
        // for sheet.x 1 it starts 500 left of the imageable x, so this page shows the middle
        // third.
        GfxUtil.drawStringInRect(g, "This is the Main Header that spans the whole area", visibleInPage,
                AtFraction.CENTER, AtStart.START1,
                0, true, 9);

    }

}
