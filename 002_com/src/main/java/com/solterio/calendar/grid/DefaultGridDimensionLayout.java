package com.solterio.calendar.grid;

import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

/**
 * Sizes rows from a segment spec. Each row gets its preferred size (its minimum if no preferred
 * size is given). Missing space is taken from the rows in proportion to what they can give down to
 * their minimum; extra space, if the layout expands, is shared equally by the rows that are below
 * their maximum. A row that no segment selects has no minimum and no maximum.
 */
public class DefaultGridDimensionLayout implements GridDimensionLayout
{
    private final int dimension;
    private final GridSegmentSpec segmentSpec;
    private final GridDimensionLayout subRowLayout;
    private final boolean expand;

    /**
     * @param dimension 0 for the primary and 1 for the secondary dimension.
     * @param segmentSpec the row sizes.
     * @param subRowLayout the layout of sub rows, or <code>null</code>.
     * @param expand if the rows grow to fill the space available.
     */
    public DefaultGridDimensionLayout(int dimension, GridSegmentSpec segmentSpec, GridDimensionLayout subRowLayout, boolean expand)
    {
        this.dimension = dimension;
        this.segmentSpec = segmentSpec;
        this.subRowLayout = subRowLayout;
        this.expand = expand;
    }

    public int getPreferredSize()
    {
        int[][] sizes = getSizes(0);
        int sum = 0;
        for(int i = 0; i < sizes.length; i++)
            sum += sizes[i][1];
        return sum;
    }

    public void layout(GridRow[] rows, int available)
    {
        int[][] sizes = getSizes(available);
        int n = Math.min(rows.length, sizes.length);
        int[] sz = new int[n];
        int total = 0;
        for(int i = 0; i < n; i++)
        {
            sz[i] = sizes[i][1];
            total += sz[i];
        }

        if(total > available)
        {
            // Shrink in proportion to what each row can give.
            long give = 0;
            for(int i = 0; i < n; i++)
                give += sz[i] - sizes[i][0];
            int missing = (int)Math.min(total - available, give);
            for(int i = 0; i < n && give > 0; i++)
            {
                int can = sz[i] - sizes[i][0];
                int take = (int)Math.round(missing * (double)can / give);
                missing -= take;
                give -= can;
                sz[i] -= take;
            }
        }
        else if(expand && total < available)
        {
            int extra = available - total;
            while(extra > 0)
            {
                int growable = 0;
                for(int i = 0; i < n; i++)
                {
                    if(sz[i] < sizes[i][2])
                        growable++;
                }
                if(growable == 0)
                    break;

                int each = extra / growable, rest = extra % growable;
                for(int i = 0; i < n; i++)
                {
                    if(sz[i] < sizes[i][2])
                    {
                        int add = Math.min(each + (rest-- > 0 ? 1 : 0), sizes[i][2] - sz[i]);
                        sz[i] += add;
                        extra -= add;
                    }
                }
            }
        }

        int pos = 0;
        for(int i = 0; i < n; i++)
        {
            rows[i].setBounds(pos, sz[i]);
            pos += sz[i];
        }
    }

    /**
     * @return for each row {min, preferred, max} in pixels.
     */
    private int[][] getSizes(int available)
    {
        int[][] sizes = new int[segmentSpec.getCellCount()][];
        for(int i = 0; i < sizes.length; i++)
        {
            SizeSpec spec = segmentSpec.getSizeSpec(i);
            int min = spec != null ? getSize(spec.getMin(), available, 0) : 0;
            int pref = spec != null ? getSize(spec.getPreferred(), available, min) : 0;
            int max = spec != null ? getSize(spec.getMax(), available, Integer.MAX_VALUE) : Integer.MAX_VALUE;
            sizes[i] = new int[] {min, Math.max(min, pref), Math.max(Math.max(min, pref), max)};
        }
        return sizes;
    }

    private static int getSize(AtRefNumber size, int available, int def)
    {
        return size != null ? size.getIntValue(available) : def;
    }
}
