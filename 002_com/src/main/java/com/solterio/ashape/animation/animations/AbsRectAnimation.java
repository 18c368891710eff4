/*
 * Interpolates between two AbsRect values, producing a new AbsRect for a given progress from 0 to
 * 1. The constructor rejects rectangles whose matching coordinates have different classes; the
 * inherited AbstractAnimation then either builds every frame once into a cache when frameCount is
 * above zero or calls createObject on each request. Coordinates and resize insets blend with
 * progress, while the horizontal and vertical size constraints are copied whole from one end.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AtUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.io.IOUtil;

import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;

/**
 * Animates between to {@link AbsRect}.
 *
 */
public class AbsRectAnimation extends AbstractAnimation {

    static {
        // Lets java.beans encoding rebuild the animation through the three-argument constructor
        // from the startRect, endRect and frameCount properties, so the matching getters must keep
        // these names.
        IOUtil.setDelegate(AbsRectAnimation.class, new DefaultPersistenceDelegate(new String[]{"startRect", "endRect", "frameCount"}));
    }

    private final transient AbsRect startRect;
    private final transient AbsRect endRect;

    public AbsRectAnimation(AbsRect startRect, AbsRect endRect) {
        this(startRect, endRect, 0);
    }

    public AbsRectAnimation(AbsRect startRect, AbsRect endRect, int frameCount) {
        super(frameCount, false);
        if (!checkRects(startRect, endRect)) {
            throw new IllegalArgumentException("AbsRect values doesn't match their types!");
        }
        this.startRect = startRect;
        this.endRect = endRect;
    }

    public Object createObject(float progress) {
        // Size constraints are not blended: the start rectangle supplies them only while progress
        // is below 0.0001, and any later frame already uses the end's.
        AbsRect discreteSource = progress < 0.0001 ? startRect : endRect;

        return new AbsRect(AtUtil.getCrossValue(startRect.getX1(), endRect.getX1(), progress),
                AtUtil.getCrossValue(startRect.getY1(), endRect.getY1(), progress),
                AtUtil.getCrossValue(startRect.getX2(), endRect.getX2(), progress),
                AtUtil.getCrossValue(startRect.getY2(), endRect.getY2(), progress),
                discreteSource.getHorizontalSizeConstraint(), discreteSource.getVerticalSizeConstraint(), getInsets(startRect.getResize(), endRect.getResize(), progress));
    }

    /**
     * Both sides null or the very same object gives a clone, or null; a single null side counts as
     * zero insets. Each edge rounds by adding 0.5 before truncating, e.g. top 2 to 7 at p 0.5
     * gives 2.5 + 2 + 0.5 = 5.
     */
    protected Insets getInsets(Insets insS, Insets insE, float p) {
        if (insS == insE)
            return insS != null ? (Insets) insS.clone() : null;

        if (insS == null) insS = zeroInsets;
        if (insE == null) insE = zeroInsets;

        return new Insets(
                (int) ((insE.top - insS.top) * p + insS.top + 0.5f),
                (int) ((insE.left - insS.left) * p + insS.left + 0.5f),
                (int) ((insE.bottom - insS.bottom) * p + insS.bottom + 0.5f),
                (int) ((insE.right - insS.right) * p + insS.right + 0.5f));
    }

    protected boolean checkRects(AbsRect startRect, AbsRect endRect) {
        return startRect.getX1().getClass().equals(endRect.getX1().getClass())
                && startRect.getY1().getClass().equals(endRect.getY1().getClass())
                && startRect.getX2().getClass().equals(endRect.getX2().getClass())
                && startRect.getY2().getClass().equals(endRect.getY2().getClass());
    }

    public PlaceRect getStartRect() {
        return startRect;
    }

    public PlaceRect getEndRect() {
        return endRect;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbsRectAnimation)) return false;

        AbsRectAnimation that = (AbsRectAnimation) o;

        return super.equals(o) && MigUtil.equals(startRect, that.startRect) && MigUtil.equals(endRect, that.endRect);
    }

    private static final Insets zeroInsets = new Insets(0,0,0,0);
}
