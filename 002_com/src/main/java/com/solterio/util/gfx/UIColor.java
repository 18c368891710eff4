package com.solterio.util.gfx;

import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.beans.DefaultPersistenceDelegate;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.UIManager;

/**
 * This class is a color that takes its RGBA value from UIManager when it is created. If the
 * UIManager does not return a color for the name the color will be black.<br><br>
 * The constructor arguments are registered for Bean Persistence via {@link  com.solterio.util.io.IOUtil}.
 * <p>
 * Has an optional tint and forced alpha. This makes it simpler to make transparent versions of colors.
 *
 * @see java.awt.Color
 */
public class UIColor extends Color
{
	private final String colorName;
	private final Float tint;
	private final Integer forcedAlpha;

	static
	{
		// Decoding calls the constructor again, so the color is read from UIManager at that point
		// rather than restored from stored RGB values.
		IOUtil.setDelegate(UIColor.class, new DefaultPersistenceDelegate(new String[]{"colorName", "tint", "forcedAlpha"}));
	}

	/**
	 * Constructs a new color. The color is from UIManager.
	 *
	 * @param colorName The UIManager key
	 */
	public UIColor(String colorName)
	{
		this(colorName, null, null);
	}

	/**
	 * Constructs a new color from the given parameters.
	 *
	 * @param colorName  The UIManager key
	 * @param tint       The tint to be applied on the color. If this param is null no tint will be applied.
	 * @param forceAlpha If not null the alpha is forced to this value.
	 */
	public UIColor(String colorName, Float tint, Integer forceAlpha)
	{
		// The RGBA value is fixed when the color is created, so later look-and-feel changes do not
		// reach it.
		super(decodeToRGBA(colorName, tint, forceAlpha), true);
		this.colorName = colorName;
		this.tint = tint;
		this.forcedAlpha = forceAlpha;
	}

	public String getColorName()
	{
		return colorName;
	}

	public Float getTint()
	{
		return tint;
	}

	public Integer getForcedAlpha()
	{
		return forcedAlpha;
	}

	public static int decodeToRGBA(String colorName, Float tint, Integer forcedAlpha)
	{
		Color c = decodeToColor(colorName);
		// A key with no color returns plain black, and the tint and forced alpha are not applied.
		if (c == null)
			return Color.BLACK.getRGB();

		if (tint != null)
			c = GfxUtil.tintColor(c, tint);

		int rgba = c.getRGB();

		if (forcedAlpha != null)
			rgba = (rgba & 0x00ffffff) | (forcedAlpha << 24);

		return rgba;
	}

	public static final int decodeToRGBA(String colorName)
	{
		Color c = decodeToColor(colorName);
		return c != null ? c.getRGB() : Color.BLACK.getRGB();
	}

	public static final Color decodeToColor(String colorName)
	{
		// A null key is rejected here with an explicit message.
		if (colorName == null)
			throw new NullPointerException("colorName shouldn't be null!");

		return UIManager.getColor(colorName);
	}

	public static final Color decodeToColor(String colorName, Float tint, Integer forceAlpha)
	{
		return new Color(decodeToRGBA(colorName, tint, forceAlpha));
	}

	/**
	 * Checks the current look and feel defaults and returns all Color key names.
	 *
	 * @return All color key strings in this laf.
	 */
	public static String[] getColorStrings()
	{
		ArrayList<String> colorStrings = new ArrayList<String>(500);
		// Only String keys with Color values are collected. Everything else in the defaults table
		// is skipped.
		for (Map.Entry entry : UIManager.getLookAndFeelDefaults().entrySet())
			if (entry.getValue() instanceof Color && entry.getKey() instanceof String)
				colorStrings.add((String) entry.getKey());

		return colorStrings.toArray(new String[colorStrings.size()]);
	}
}
