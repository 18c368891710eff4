package com.solterio.util.print;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import org.junit.Test;

public class PrintUtilTest
{
	@Test
	public void pageCountFollowsTheSpecAndTheAspectRatios()
	{
		assertEquals(new Dimension(1, 1), PrintUtil.getPageCount(null, null, 2, 0.75));
		assertEquals(new Dimension(3, 2), PrintUtil.getPageCount(Integer.valueOf(3), Integer.valueOf(2), 2, 0.75));
		// 2 sheets of 3:4 across are 6 wide; a 1:2 area is then 12 high: 3 sheets down.
		assertEquals(new Dimension(2, 3), PrintUtil.getPageCount(Integer.valueOf(2), null, 0.5, 0.75));
		// 1 sheet of 3:4 down is 4 high; a 3:1 area is then 12 wide: 4 sheets across.
		assertEquals(new Dimension(4, 1), PrintUtil.getPageCount(null, Integer.valueOf(1), 3, 0.75));
	}
}
