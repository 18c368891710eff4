/*
 * Switching a ThemeDateArea to a context name not yet registered stores that name and leaves a
 * theme registered under it in Themes.
 */
package com.solterio.calendar.datearea;

import static org.junit.Assert.assertEquals;

import com.solterio.theme.Themes;

import org.junit.Test;

public class ThemeDateAreaTest
{
	@Test
	public void switchingToAnUnregisteredContextCreatesItsTheme()
	{
		ThemeDateArea area = new ThemeDateArea("tdaFirst");
		area.setThemeContext("tdaNotYetRegistered");
		assertEquals("tdaNotYetRegistered", area.getThemeContext());
		assertEquals(true, Themes.hasTheme("tdaNotYetRegistered"));
	}
}
