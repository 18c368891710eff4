/*
 * Checks that a repetition built with 1 and 3 applies, of indices 0 to 7, only to 1, 4 and 7.
 */
package com.solterio.util.repetition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultRepetitionTest
{
	@Test
	public void anOffsetRepetitionStartsAtTheOffset()
	{
		DefaultRepetition rep = new DefaultRepetition(1, 3);
		String applies = "";
		for (int i = 0; i < 8; i++)
			applies += rep.appliesTo(i, 8) ? i : "";
		assertEquals("147", applies);
	}
}
