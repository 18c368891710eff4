/*
 * Round-trips a HideLayout through Java serialization and checks that the copy keeps its contexts,
 * equals the original and hashes the same. It also checks which constructor arguments of
 * FlexGridLayout become its two gaps.
 */
package com.solterio.calendar.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solterio.util.dates.RangeCount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ActivityLayoutTest
{
	@Test
	public void aLayoutReadBackKeepsItsContextsAndLimits() throws Exception
	{
		HideLayout layout = new HideLayout(new RangeCount(1, 47), null, new String[] {"short"});
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(layout);
		out.close();
		// The copy is a different object, so the equality check relies on HideLayout's equals
		// rather than on identity.
		HideLayout read = (HideLayout) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertTrue(read.isInContexts("short"));
		assertEquals(layout, read);
		// Equal objects must have equal hash codes, or the layouts would misbehave as hash keys.
		assertEquals(layout.hashCode(), read.hashCode());
	}

	@Test
	public void gapsGoToTheirAxes()
	{
		// The eighth argument is the horizontal gap and the ninth the vertical gap.
		FlexGridLayout layout = new FlexGridLayout(null, null, true, true, null, null, null, 3, 7, null);
		assertEquals(3, layout.getHorizontalGap());
		assertEquals(7, layout.getVerticalGap());
	}
}
