package com.solterio.beans;

import com.solterio.calendar.grid.GridSegment;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The row sizes of one dimension of a date area: the rows in the compressed ranges get the
 * compressed size, all others the normal size.
 * <p>
 *   The compressed ranges are a comma separated list of "start-end" ranges. With the compress rows
 *   format 1 they are times of the day as "HHmm", e.g. "0000-0600,1800-2400", and select the rows
 *   that lie within them; otherwise they are row indexes, both included.
 *   </p>
 */
public class GridDimensionLayoutBean
{
    private SizeSpec rowSizeNormal = null;
    private SizeSpec rowSizeCompressed = null;
    private int compressRowsFormat = 0;
    private String compressRowsRanges = null;

    public GridDimensionLayoutBean()
    {
    }

    public void setRowSizeNormal(SizeSpec rowSizeNormal)
    {
        this.rowSizeNormal = rowSizeNormal;
    }

    public void setRowSizeCompressed(SizeSpec rowSizeCompressed)
    {
        this.rowSizeCompressed = rowSizeCompressed;
    }

    /**
     * @param format 1 for times of the day, otherwise row indexes.
     */
    public void setCompressRowsFormat(int format)
    {
        this.compressRowsFormat = format;
    }

    public void setCompressRowsRanges(String ranges)
    {
        this.compressRowsRanges = ranges;
    }

    /**
     * @param cellMillis the length of a row in milliseconds, for the time of day format.
     * @return the segments, compressed ones first.
     */
    public GridSegment[] createSegments(long cellMillis)
    {
        ArrayList segs = new ArrayList();
        if(rowSizeCompressed != null && compressRowsRanges != null)
        {
            StringTokenizer st = new StringTokenizer(compressRowsRanges, ",");
            while(st.hasMoreTokens())
            {
                String range = st.nextToken().trim();
                int dash = range.indexOf('-');
                int first, last;
                if(compressRowsFormat == 1)
                {
                    long start = parseTimeOfDay(range.substring(0, dash)), end = parseTimeOfDay(range.substring(dash + 1));
                    first = (int)((start + cellMillis - 1) / cellMillis);
                    last = (int)(end / cellMillis) - 1;
                }
                else
                {
                    first = Integer.parseInt(range.substring(0, dash).trim());
                    last = Integer.parseInt(range.substring(dash + 1).trim());
                }
                if(last >= first)
                    segs.add(new GridSegment(new DefaultRepetition(0, 1, new AtStart(first), new AtStart(last)), rowSizeCompressed));
            }
        }
        if(rowSizeNormal != null)
            segs.add(new GridSegment(new DefaultRepetition(0, 1), rowSizeNormal));

        return (GridSegment[])segs.toArray(new GridSegment[segs.size()]);
    }

    private static long parseTimeOfDay(String hhmm)
    {
        hhmm = hhmm.trim();
        return (Integer.parseInt(hhmm.substring(0, 2)) * 60L + Integer.parseInt(hhmm.substring(2, 4))) * 60000L;
    }
}
