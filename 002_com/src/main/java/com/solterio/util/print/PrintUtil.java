package com.solterio.util.print;

import java.awt.Dimension;

public final class PrintUtil {

    private PrintUtil() {
    }

    /**
     * Returns how many sheets across and down a printed area needs. A count that is set is used as
     * is; a missing one follows from the other and the aspect ratios, so that the area, scaled to
     * fill the given count, is covered. For example, 2 pages across of a 3:4 page for a 2:1 area
     * gives 2 x 1. With neither count set the area fits on one sheet.
     *
     * @param pagesX The sheets across, or <code>null</code>.
     * @param pagesY The sheets down, or <code>null</code>.
     * @param wantedAspectRatio The width / height of the area to print.
     * @param pageAspectRatio The width / height of the printable part of a sheet.
     * @return The sheets across and down, each at least 1.
     */
    public static Dimension getPageCount(Integer pagesX, Integer pagesY, double wantedAspectRatio, double pageAspectRatio) {
        if (pagesX == null && pagesY == null)
            return new Dimension(1, 1);

        int x = pagesX != null ? pagesX.intValue() : (int) Math.ceil(pagesY.intValue() * wantedAspectRatio / pageAspectRatio);
        int y = pagesY != null ? pagesY.intValue() : (int) Math.ceil(pagesX.intValue() * pageAspectRatio / wantedAspectRatio);
        return new Dimension(Math.max(1, x), Math.max(1, y));
    }
}
