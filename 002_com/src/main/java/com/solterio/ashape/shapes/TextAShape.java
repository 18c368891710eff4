package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.UIManager;

/**
 * A one line text aligned within the shape bounds. A <code>$name$</code> in the text is replaced by
 * the property <code>name</code> of the root's interactors (e.g. <code>$gridRowName$</code>), or by
 * nothing if none has it. The hit bounds are the bounds of the text.
 */
public class TextAShape extends AShape
{
	public static final PropertyKey A_ALIGN_X = PropertyKey.getKey("aAlignX");
	public static final PropertyKey A_ALIGN_Y = PropertyKey.getKey("aAlignY");
	public static final PropertyKey A_TEXT_TYPE = PropertyKey.getKey("aTextType");

	private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

	/**
	 * @param text the text, may hold <code>$name$</code> properties.
	 * @param textType the text type, stored as {@link #A_TEXT_TYPE}.
	 * @param font the font; <code>null</code> is the look and feel's label font.
	 * @param paint the text paint, or <code>null</code> for no text.
	 * @param alignX the alignment within the bounds, or <code>null</code> for the start.
	 * @param alignY the alignment within the bounds, or <code>null</code> for the start.
	 * @param antiAlias the text anti alias hint, 1 off, else on.
	 */
	public TextAShape(String name, String text, PlaceRect placeRect, int textType, Font font, Paint paint,
					  AtRefRangeNumber alignX, AtRefRangeNumber alignY, int antiAlias)
	{
		super(name, placeRect);
		setAttribute(A_TEXT, text);
		setAttribute(A_TEXT_TYPE, new Integer(textType));
		setAttribute(A_FONT, font);
		setAttribute(A_PAINT, paint);
		setAttribute(A_ALIGN_X, alignX);
		setAttribute(A_ALIGN_Y, alignY);
		setAttribute(A_ANTI_ALIAS, new Integer(antiAlias));
	}

	/**
	 * @return the text with its properties filled in; "" if there is none.
	 */
	public String getText()
	{
		Object t = getAttributeValue(A_TEXT);
		if (t == null)
			return "";
		String text = t.toString();
		RootAShape root = getRootShape();
		StringBuffer sb = new StringBuffer(text.length());
		int i = 0;
		while (i < text.length()) {
			int s = text.indexOf('$', i);
			int e = s != -1 ? text.indexOf('$', s + 1) : -1;
			if (e == -1) {
				sb.append(text.substring(i));
				break;
			}
			sb.append(text, i, s);
			Object v = root != null ? root.getProperty(PropertyKey.getKey(text.substring(s + 1, e))) : null;
			if (v != null)
				sb.append(v);
			i = e + 1;
		}
		return sb.toString();
	}

	private Font getFont()
	{
		Font f = (Font)getAttributeValue(A_FONT);
		return f != null ? f : UIManager.getFont("Label.font");
	}

	public Dimension getNaturalSize()
	{
		String text = getText();
		Font font = getFont();
		LineMetrics lm = font.getLineMetrics(text, FRC);
		return new Dimension((int)Math.ceil(font.getStringBounds(text, FRC).getWidth()), (int)Math.ceil(lm.getAscent() + lm.getDescent()));
	}

	/**
	 * @return the bounds of the text, aligned in the shape bounds.
	 */
	protected Rectangle getHitRect()
	{
		Rectangle b = getShapeBounds();
		Dimension d = getNaturalSize();
		AtRefRangeNumber ax = (AtRefRangeNumber)getAttributeValue(A_ALIGN_X);
		AtRefRangeNumber ay = (AtRefRangeNumber)getAttributeValue(A_ALIGN_Y);
		int x = ax != null ? ax.getIntValue(b.x, b.x + b.width - d.width) : b.x;
		int y = ay != null ? ay.getIntValue(b.y, b.y + b.height - d.height) : b.y;
		return new Rectangle(x, y, d.width, d.height);
	}

	protected void paintShape(Graphics2D g)
	{
		Paint paint = (Paint)getAttributeValue(A_PAINT);
		String text = getText();
		if (paint == null || text.length() == 0)
			return;

		Object aa = getAttributeValue(A_ANTI_ALIAS);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, !(aa instanceof Integer) || ((Integer)aa).intValue() != 1 ?
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		Font font = getFont();
		Rectangle r = getHitRect();
		int ascent = (int)Math.ceil(font.getLineMetrics(text, FRC).getAscent());
		g.setFont(font);
		g.setPaint(paint);
		g.drawString(text, r.x, r.y + ascent);

		Integer underline = (Integer)getAttributeValue(A_UNDERLINE_HEIGHT);
		if (underline != null && underline.intValue() > 0)
			g.fillRect(r.x, r.y + ascent + 1, r.width, underline.intValue());
	}
}
