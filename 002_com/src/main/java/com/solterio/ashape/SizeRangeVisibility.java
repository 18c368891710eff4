package com.solterio.ashape;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.BooleanRange;
import com.solterio.util.io.IOUtil;

import java.awt.Rectangle;
import java.beans.DefaultPersistenceDelegate;
import java.util.ArrayList;
import java.util.List;

/**
 * A visibility that depends on the size of the shape.
 * <p/>
 * a <code>SizeRangeVisibility</code> is made up by <code>BooleanRange</code>s.
 * A range contains a start value, a end value and a direction (horizontal or
 * vertical). The direction denotes if the range is relative to the shape
 * width or height. A shape whose size is within any of the ranges gets the
 * inverse of the default visibility.
 */
public class SizeRangeVisibility implements Visibility {

    /** The default visibility. */
    private final transient boolean defaultVisibility;

    /**
     * Holds BooleanRange elements. The list given to the constructor is stored, not copied, so
     * later changes to it change the visibility.
     */
    private final transient List visibilityRanges;

    static {
        // Registers the persistence delegate so instances are rebuilt through the two-argument
        // constructor from these two property values.
        IOUtil.setDelegate(SizeRangeVisibility.class, new DefaultPersistenceDelegate(new String[]{
                "defaultVisibility", "visibilityRanges"}));
    }

    /**
     * Creates a new instance with no ranges.
     *
     * @param defaultVisibility The default visibility
     */
    public SizeRangeVisibility(boolean defaultVisibility) {
        this(defaultVisibility, new ArrayList(4));
    }

    /**
     * Creates a new instance.
     *
     * @param defaultVisibility The default visibility
     * @param visibilityRanges  The visibility ranges
     */
    public SizeRangeVisibility(boolean defaultVisibility, List visibilityRanges) {
        if (visibilityRanges == null)
            throw new IllegalArgumentException("visibilityRanges == null!");

        this.defaultVisibility = defaultVisibility;
        this.visibilityRanges = visibilityRanges;
    }

    /**
     * Returns a new instance with the default flipped and the same ranges in a new list, so every
     * size gets the opposite result of this one.
     */
    public SizeRangeVisibility getInverted() {
        SizeRangeVisibility viz = new SizeRangeVisibility(!defaultVisibility);
        viz.visibilityRanges.addAll(visibilityRanges);
        return viz;
    }

    /**
     * Returns the visibility of the specified shape.
     *
     * @param shape The shape
     * @return The visibility
     */
    @Override
    public boolean getVisiblity(AShape shape) {
        Rectangle sb = shape.getShapeBounds();
        // Ranges include both ends and the first match decides. A horizontal range 10 to 20
        // matches widths 10 and 20. With no ranges the default is returned.
        for (int i = 0; i < visibilityRanges.size(); i++) {
            BooleanRange range = (BooleanRange) visibilityRanges.get(i);
            // Horizontal ranges test the bounds width, vertical ones the height.
            int len = range.getHorizontal() ? sb.width : sb.height;
            if (range.getRangeStart() <= len && range.getRangeEnd() >= len) {
                return !defaultVisibility;
            }
        }

        return defaultVisibility;
    }

    /**
     * Returns the default visibility.
     *
     * @return The default visibility
     */
    public boolean getDefaultVisibility() {
        return defaultVisibility;
    }

    /**
     * Adds a horizontal visibility range.
     *
     * @param rangeStart The range start
     * @param rangeEnd   The range end
     */
    public void addHorizontalVisibilityRange(int rangeStart, int rangeEnd) {
        visibilityRanges.add(new BooleanRange(rangeStart, rangeEnd, true));
    }

    /**
     * Adds a vertical visibility range.
     *
     * @param rangeStart The range start
     * @param rangeEnd   The range end
     */
    public void addVerticalVisibilityRange(int rangeStart, int rangeEnd) {
        visibilityRanges.add(new BooleanRange(rangeStart, rangeEnd, false));
    }

    /**
     * Returns the visibility ranges.
     *
     * @return The visibility ranges
     */
    public List getVisibilityRanges() {
        // Returns the live list, so adding to it changes the visibility.
        return visibilityRanges;
    }
}
