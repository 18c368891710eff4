/*
 * Checks that an OperFilter and a RefOperFilter built alike, with PERCENT, an aux number of 4 and
 * a factor of 0.5, give the same value once derived onto a fixed 10.
 */
package com.solterio.util.gfx.geometry.filters;

import static org.junit.Assert.assertEquals;

import com.solterio.util.gfx.geometry.numbers.AtFixed;

import org.junit.Test;

public class OperFilterTest
{
	@Test
	public void derivedPercentFilterKeepsItsAuxValue()
	{
		// 10 + (10 - 4) * 0.5 = 13, before and after the chain is derived onto another number.
		OperFilter filter = new OperFilter(new AtFixed(0f), RefRangeOperFilter.PERCENT, new AtFixed(4f), 0.5f);
		assertEquals(13f, filter.derive(new AtFixed(10f)).getValue(), 0f);
		RefOperFilter refFilter = new RefOperFilter(new AtFixed(0f), RefRangeOperFilter.PERCENT, new AtFixed(4f), 0.5f);
		// RefOperFilter's getValue takes a float argument, which the plain filter's getValue does
		// not.
		assertEquals(13f, refFilter.derive(new AtFixed(10f)).getValue(0f), 0f);
	}
}
