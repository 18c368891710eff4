package com.solterio.calendar.grid;

/**
 * A grid line setting that takes precedence over the regular even and odd lines.
 */
public abstract class GridLineException
{
    /**
     * @return the repetition that selects the lines and gives their look.
     */
    public abstract GridLineRepetition getRepetition();
}
