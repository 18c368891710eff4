package com.solterio.util.gfx;

import com.solterio.util.MigUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.DefaultPersistenceDelegate;

import javax.swing.border.AbstractBorder;

/**
 * A line border with "soft" corners. Meaning that the two outermost corner pixels will be tinted.
 * If the transparentCorner parameter is <code>true</code> the very outermost corner pixel will not be painted.
 */
public class SoftLineBorder extends AbstractBorder
{
	protected final Color col;
	protected float perc;
	protected boolean trans;

	protected transient Color tintCol = null;
	protected transient Color doubleTintCol = null;

	static
	{
		// These are bean property names read through getColor, getTintPercent and
		// getTransparentCorner, not the field names. Their order must match the constructor.
		IOUtil.setDelegate(SoftLineBorder.class, new DefaultPersistenceDelegate(new String[]{"color", "tintPercent", "transparentCorner"}));
	}

	/**
	 * Creates a new SoftLineBorder object. It will have size 1.
	 *
	 * @param col  The color.
	 * @param perc How much should the corner pixels be tinted.
	 * @param trans If the outermost corner pixels should be left unpainted.
	 */
	public SoftLineBorder(Color col, float perc, boolean trans)
	{
		this.col = col;
		this.perc = perc;
		this.trans = trans;
		if (col != null)
		{
			// The tints are computed once. With a null color both tints stay null.
			tintCol = GfxUtil.tintColor(col, perc);
			// Leaving doubleTintCol null is what keeps the outermost corner pixels unpainted.
			if (!trans)
				doubleTintCol = GfxUtil.tintColor(col, perc * 2);
		}
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Color oldCol = g.getColor();
		g.setColor(col);

		// Border Lines
		g.fillRect(x + 2, y, width - 4, 1);
		g.fillRect(x + width - 1, y + 2, 1, height - 4);
		g.fillRect(x + 2, y + height - 1, width - 4, 1);
		g.fillRect(x, y + 2, 1, height - 4);

		// Tinted partial border
		g.setColor(tintCol);
		// The pixel next to each corner along both edges gets the single tint.
		g.fillRect(x + width - 2, y, 1, 1);
		g.fillRect(x + width - 1, y + 1, 1, 1);

		g.fillRect(x, y + height - 2, 1, 1);
		g.fillRect(x + 1, y + height - 1, 1, 1);

		g.fillRect(x + width - 1, y + height - 2, 1, 1);
		g.fillRect(x + width - 2, y + height - 1, 1, 1);

		g.fillRect(x + 1, y, 1, 1);
		g.fillRect(x, y + 1, 1, 1);

		// Tinted 2 x partial border
		if (doubleTintCol != null)
		{
			// The corner pixel itself gets the double tint.
			g.setColor(doubleTintCol);
			g.fillRect(x + width - 1, y, 1, 1);
			g.fillRect(x, y + height - 1, 1, 1);

			g.fillRect(x + width - 1, y + height - 1, 1, 1);
			g.fillRect(x, y, 1, 1);
		}

		g.setColor(oldCol);
	}

	public Insets getBorderInsets(Component c)
	{
		// The border is always one pixel wide on every side.
		return new Insets(1, 1, 1, 1);
	}

	public Color getColor()
	{
		return col;
	}

	public boolean isBorderOpaque()
	{
		// The border is opaque only when the corner pixels are painted as well.
		return trans == false;
	}

	public float getTintPercent()
	{
		return perc;
	}

	public boolean isTransparentCorner()
	{
		return trans;
	}

	public boolean getTransparentCorner()
	{
		return trans;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof SoftLineBorder))
			return false;

		SoftLineBorder s = (SoftLineBorder) o;

		return perc == s.perc
				&& trans == s.trans
				&& MigUtil.equals(col, s.col);
	}
}
