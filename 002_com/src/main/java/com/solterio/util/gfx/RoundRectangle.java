/*
 * A rounded rectangle whose arc sizes stay fixed in output space when it is drawn through a
 * scaling transform. The source arc sizes are kept separately, and each path request with a
 * transform rescales the inherited arcs from them before building the path.
 */
package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

/** Modified version of <code>RoundRectangle2D.Double</code> that doesn't modify the arcs
 *  when scaling.
 */

public class RoundRectangle extends RoundRectangle2D.Double implements Serializable {
    static {
        // Register persistence delegate
        IOUtil.setDelegate(RoundRectangle.class, new DefaultPersistenceDelegate(
                new String[] {"x", "y", "width", "height", "sourceOrgArcWidth", "sourceArcHeight"}));
    };

    /**
     * The unscaled arc sizes from the constructor; the inherited arc fields hold whichever scaled
     * values were set last.
     */
    private final transient double sourceOrgArcWidth, sourceArcHeight;

    public RoundRectangle(double x, double y, double width, double height, double arcWidth, double arcHeight) {
        super(x, y, width, height, arcWidth, arcHeight);

        sourceOrgArcWidth = arcWidth;
        sourceArcHeight = arcHeight;
    }

    public PathIterator getPathIterator(AffineTransform at) {
        if (at != null) {
            scaleArcs(at);
        }
        return super.getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        if (at != null) {
            scaleArcs(at);
        }
        return super.getPathIterator(at, flatness);
    }

    private final void scaleArcs(AffineTransform at) {
        // Dividing by the transform's scale cancels it: a source arc of 10 under scaleX 2 becomes
        // 5, which the transform draws as 10. These writes change the shared arc fields, so a
        // later path request with a null transform keeps the last scaled values.
        arcwidth = sourceOrgArcWidth / at.getScaleX();
        archeight = sourceArcHeight / at.getScaleY();
    }

    public double getSourceOrgArcWidth() {
        return sourceOrgArcWidth;
    }

    public double getSourceArcHeight() {
        return sourceArcHeight;
    }
}
