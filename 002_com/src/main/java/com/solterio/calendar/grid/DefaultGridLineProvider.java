package com.solterio.calendar.grid;

import java.util.ArrayList;

/**
 * Creates lines from a list of repetitions. For each line index the first repetition that applies
 * decides; a line no repetition applies to, or one with thickness 0, is not created.
 */
public class DefaultGridLineProvider implements GridLineProvider
{
    private final GridLineRepetition[] repetitions;

    public DefaultGridLineProvider(GridLineRepetition[] repetitions)
    {
        this.repetitions = repetitions;
    }

    public GridLine[] createGridLines(GridRow[] rows)
    {
        int count = rows.length + 1;
        ArrayList lines = new ArrayList(count);
        for(int i = 0; i < count; i++)
        {
            for(int r = 0; r < repetitions.length; r++)
            {
                GridLineRepetition rep = repetitions[r];
                if(rep.appliesTo(i, count))
                {
                    if(rep.getThickness() > 0)
                        lines.add(new GridLine(rows, i, rep.getThickness(), rep.getPaint(), rep.getLineStart(), rep.getLineEnd()));
                    break;
                }
            }
        }
        return (GridLine[])lines.toArray(new GridLine[lines.size()]);
    }
}
