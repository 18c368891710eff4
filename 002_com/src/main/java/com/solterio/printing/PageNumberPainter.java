/*
 * Writes a plain black label naming the sheet's column and row, aligned to the end edges of the
 * page's imageable area. Unlike the header, the rectangle is only this page's own imageable
 * bounds, so the same label position repeats on every sheet.
 */
package com.solterio.printing;

import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.print.PrintPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

class PageNumberPainter extends PrintPainter {
    final PreviewDialog dialog;

    PageNumberPainter(PreviewDialog previewDialog) {
        dialog = previewDialog;
    }

    @Override
    public void paint(Graphics2D g, final PageFormat pageFormat, final Rectangle2D innerPageBounds, Point sheet, Dimension totalSize) {
        g.setFont(new Font("sansserif", Font.PLAIN, 18));
        g.setColor(Color.BLACK);
        GfxUtil.confAntiAliasingHint(g, true, 9);
        Rectangle visibleInPage = GfxUtil.getRoundedRect(new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(),
                pageFormat.getImageableWidth(), pageFormat.getImageableHeight()), true);

        // Sheet indexes are zero-based, so the sheet at column 0, row 2 is labelled "Page 1, 3".
        GfxUtil.drawStringInRect(g, "Page " + (sheet.x + 1) + ", " + (sheet.y + 1), visibleInPage, AtFraction.END, AtEnd.END0,
                0, true, 9);

    }

}
