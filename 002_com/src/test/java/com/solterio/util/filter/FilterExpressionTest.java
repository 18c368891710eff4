/*
 * Evaluates and, or, xor and nand expressions and filters against a one-entry property provider.
 * It checks the names that combined filters build, and checks that equal expressions make one hash
 * set entry.
 */
package com.solterio.util.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.expression.AndExpression;
import com.solterio.util.expression.Expression;
import com.solterio.util.expression.LogicalExpression;
import com.solterio.util.expression.NandExpression;
import com.solterio.util.expression.OrExpression;
import com.solterio.util.expression.StaticExpression;
import com.solterio.util.expression.XorExpression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class FilterExpressionTest
{
	private static PropertyProvider provider(String key, Object value)
	{
		// A raw map keyed by PropertyKey; lookups depend on equal keys, and getProperty returns
		// null for an absent key.
		final Map map = new HashMap();
		map.put(PropertyKey.getKey(key), value);
		return new PropertyProvider() {
			public Object getProperty(PropertyKey k) { return map.get(k); }
			public boolean containsProperty(PropertyKey k) { return map.containsKey(k); }
		};
	}

	@Test
	public void expressionCombinations()
	{
		Expression t = new StaticExpression(true), f = new StaticExpression(false);
		PropertyProvider p = provider("status", "busy");
		// With status busy, busy evaluates true and free false; each assertion below follows from
		// these two and the constant expressions.
		Expression busy = new LogicalExpression("status", LogicalExpression.EQUALS, "busy");
		Expression free = new LogicalExpression("status", LogicalExpression.EQUALS, "free");
		assertTrue(new AndExpression(busy, t).evaluate(p));
		assertFalse(new AndExpression(busy, free).evaluate(p));
		assertTrue(new OrExpression(free, busy).evaluate(p));
		assertFalse(new OrExpression(free, f).evaluate(p));
		assertTrue(new XorExpression(busy, free).evaluate(p));
		assertFalse(new XorExpression(busy, t).evaluate(p));
		// Nand is true unless both sides are true.
		assertFalse(new NandExpression(busy, t).evaluate(p));
		assertTrue(new NandExpression(busy, free).evaluate(p));
	}

	@Test
	public void filterCombinationsAndNames()
	{
		Filter busy = new ExpressionFilter("busy", new LogicalExpression("status", LogicalExpression.EQUALS, "busy"));
		Filter any = new ExpressionFilter("any", new StaticExpression(true));
		// Typed Object because accept takes any object.
		Object p = provider("status", "free");
		// With status free, busy is false and any is true, so only and rejects while or, xor and
		// nand all accept.
		assertFalse(new AndFilter(busy, any).accept(p));
		assertTrue(new OrFilter(busy, any).accept(p));
		assertTrue(new XorFilter(busy, any).accept(p));
		assertTrue(new NandFilter(busy, any).accept(p));
		// Without an explicit name, a combined filter joins its children's names with its operator
		// sign.
		assertEquals("busy & any", new AndFilter(busy, any).getName());
		assertEquals("busy | any", new OrFilter(busy, any).getName());
		// A name given as the first constructor argument is used in place of the built one, and
		// xor joins with ^|.
		assertEquals("(busy & any) ^| x", new XorFilter(new AndFilter("(busy & any)", busy, any), new OrFilter("x", busy, any)).getName());
	}

	@Test
	public void equalExpressionsAreOneSetEntry()
	{
		HashSet set = new HashSet();
		set.add(new LogicalExpression("status", LogicalExpression.EQUALS, "busy"));
		set.add(new LogicalExpression("status", LogicalExpression.EQUALS, "busy"));
		set.add(new StaticExpression(true));
		set.add(new StaticExpression(true));
		// Two equal logical expressions and two equal constants leave 2 entries.
		assertEquals(2, set.size());
	}
}
