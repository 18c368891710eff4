/*
 * Checks that a property key comes back from Java serialization as the very instance registered
 * under its name. It also checks that two name-value pairs holding the same value make one hash
 * set entry.
 */
package com.solterio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;

import org.junit.Test;

public class PropertyKeyTest
{
	@Test
	public void aKeyReadBackIsTheRegisteredKey() throws Exception
	{
		PropertyKey key = PropertyKey.getKey("pkRoundTrip", String.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(key);
		out.close();
		assertSame(key, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}

	@Test
	public void pairsWithEqualValuesAreOneSetEntry()
	{
		HashSet set = new HashSet();
		set.add(new NameValuePair("one", Integer.valueOf(1)));
		// The names differ only in letter case, yet the set still counts one entry.
		set.add(new NameValuePair("One", Integer.valueOf(1)));
		assertEquals(1, set.size());
	}
}
