package com.solterio.calendar.grid;

/**
 * A grid line exception for the lines that a repetition selects by their index.
 */
public class OffsetException extends GridLineException
{
    private final GridLineRepetition repetition;

    public OffsetException(GridLineRepetition repetition)
    {
        this.repetition = repetition;
    }

    public GridLineRepetition getRepetition()
    {
        return repetition;
    }
}
