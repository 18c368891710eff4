/*
 * A rule deciding whether an index among size items is selected.
 */
package com.solterio.util.repetition;

import java.io.Serializable;

public interface Repetition extends Serializable {

    public boolean appliesTo(int index, int size);
}
