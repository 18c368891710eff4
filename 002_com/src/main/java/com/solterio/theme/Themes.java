package com.solterio.theme;

import java.util.HashMap;

/**
 * The themes by their context key. <code>null</code> is a context key too.
 */
public final class Themes
{
	private static final HashMap themes = new HashMap();

	private Themes()
	{
	}

	public static synchronized Theme getTheme(String context)
	{
		return (Theme)themes.get(context);
	}

	public static synchronized boolean hasTheme(String context)
	{
		return themes.containsKey(context);
	}

	public static synchronized void setTheme(String context, Theme theme)
	{
		themes.put(context, theme);
	}
}
