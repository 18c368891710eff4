/*
 * Maps an index among count items to the repetition that applies.
 */
package com.solterio.util.repetition;

import java.io.Serializable;

public interface RepetitionSpec extends Serializable {

	public Repetition getRepetition(int index, int count);
}
