package com.solterio.calendar.header;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

/**
 * Header decoration settings per header row. The row, label rotation and anti alias arrays may
 * have different lengths; a row index past the end uses the last entry.
 */
public class HeaderDecorationSpec
{
    private final CellDecorationRow[] rows;

    private final int[] labelRots; // Text type for cell labels, per row.
    private final int[] antiAliasHints; // Anti alias hints, per row.

    // Optimization
    private transient AtRefNumber[] sizes = null;
    private transient int[] rangeTypes = null;

    /**
     * The antialias flag is ignored; the hint is always 9.
     */
    public HeaderDecorationSpec(CellDecorationRow row, int labelRot, boolean antialias)
    {
        this(new CellDecorationRow[] {row}, labelRot, 9);
    }

    public HeaderDecorationSpec(CellDecorationRow[] rows, int labelRot, boolean antialias)
    {
        this(rows, labelRot, 9);
    }

    /**
     * @param row The cell decoration for the cells.
     * @param labelRot Text type for cell labels.
     * @param antiAliasHint Anti alias hint.
     */
    public HeaderDecorationSpec(CellDecorationRow row, int labelRot, int antiAliasHint)
    {
        this(new CellDecorationRow[] {row}, labelRot, antiAliasHint);
    }

    /**
     *
     * @param rows One or more CellDecorationRow for how to layout periods like days, weeks, months, etc
     * @param labelRot Text type for cell labels.
     * @param antiAliasHint Anti alias hint.
     */
    public HeaderDecorationSpec(CellDecorationRow[] rows, int labelRot, int antiAliasHint)
    {
        this(rows, new int[] {labelRot}, new int[] {antiAliasHint});
    }

    /**
     *
     * @param rows One or more CellDecorationRow for how to layout periods like days, weeks, months, etc
     * @param labelRots Text types for cell labels.
     * @param antiAliasHints Anti alias hints.
     */
    public HeaderDecorationSpec(CellDecorationRow[] rows, int[] labelRots, int[] antiAliasHints)
    {
        // Needed because the per row getters read the last element. rows itself is not checked.
        if(labelRots.length < 1 || antiAliasHints.length < 1)
            throw new IllegalArgumentException("Array length must be > 0!");

        this.rows = rows;
        this.labelRots = labelRots;
        this.antiAliasHints = antiAliasHints;
    }

    public AtRefNumber[] getSizes()
    {
        // Built once. Later changes to a row's size are not picked up.
        if(sizes == null)
        {
            sizes = new AtRefNumber[rows.length];
            for(int i = 0; i < sizes.length; i++)
            {
                sizes[i] = rows[i].getSize();
            }
        }
        return sizes;
    }

    public int[] getRangeTypes()
    {
        if(rangeTypes == null)
        {
            rangeTypes = new int[rows.length];
            for(int i = 0; i < rangeTypes.length; i++)
            {
                rangeTypes[i] = rows[i].getMergeBoundaryType();
            }
        }
        return rangeTypes;
    }

    public CellDecorationRow getRow(int row)
    {
        // Example: with 2 rows, getRow(5) returns rows[1]. A negative row throws.
        return rows[(row >= rows.length ? rows.length - 1 : row)];
    }

    public int getLabelRot()
    {
        return labelRots[0];
    }

    public int getAntiAliasHint()
    {
        return antiAliasHints[0];
    }

    public int getLabelRot(int row)
    {
        return (row >= labelRots.length ? labelRots[labelRots.length - 1] : labelRots[row]);
    }

    public int getAntiAliasHint(int row)
    {
        return (row >= antiAliasHints.length ? antiAliasHints[antiAliasHints.length - 1] : antiAliasHints[row]);
    }

    /**
     * Null entries in rows are skipped.
     */
    public boolean hasMouseEffects()
    {
        if(rows != null)
        {
            for(int i = 0; i < rows.length; i++)
            {
                CellDecorationRow row = rows[i];

                if(row != null && row.hasMouseEffects())
                    return true;
            }
        }

        return false;
    }
}
