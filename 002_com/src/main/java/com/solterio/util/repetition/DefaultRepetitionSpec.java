/*
 * Picks, for a position in a sequence, the first of an ordered array of repetitions that applies
 * to it.
 */
package com.solterio.util.repetition;

import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;

public class DefaultRepetitionSpec implements RepetitionSpec {

    private final transient GridLineRepetition[] repetitions;

    static {
        IOUtil.setDelegate(DefaultRepetitionSpec.class, new DefaultPersistenceDelegate(new String[]{"repetitions"}));
    }

    /**
     * A null array throws NullPointerException; the array is kept as given, so later changes by
     * the caller show through getRepetitions.
     */
    public DefaultRepetitionSpec(GridLineRepetition[] repetitions) {
        if (repetitions == null)
            throw new NullPointerException();
        this.repetitions = repetitions;
    }

    public Repetition[] getRepetitions() {
        return repetitions;
    }

    /**
     * Array order sets the priority, and null is returned when no entry applies.
     */
    public Repetition getRepetition(int index, int count) {
        for (int i = 0; i < repetitions.length; i++) {
            Repetition rep = repetitions[i];
            if (rep.appliesTo(index, count)) {
                return rep;
            }
        }
        return null;
    }
}
