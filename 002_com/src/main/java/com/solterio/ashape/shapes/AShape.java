package com.solterio.ashape.shapes;

import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.layout.AShapeLayout;
import com.solterio.ashape.layout.DefaultAShapeLayout;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import javax.swing.border.Border;

/**
 * An attributed shape: a node in a tree of shapes. Each shape is placed by its {@link #A_PLACE_RECT}
 * within its reference bounds, which its parent's layout hands it (by default the parent's own
 * bounds), and is painted before its sub shapes. Attributes are read through the root's overrides
 * when painting, so mouse effects and static overrides change what is painted without changing
 * the attributes.
 */
public abstract class AShape
{
	public static final PropertyKey A_PAINT = PropertyKey.getKey("aPaint");
	public static final PropertyKey A_MOUSE_CURSOR = PropertyKey.getKey("aMouseCursor");
	public static final PropertyKey A_UNDERLINE_HEIGHT = PropertyKey.getKey("aUnderlineHeight");
	public static final PropertyKey A_FONT = PropertyKey.getKey("aFont");
	/** Boolean.TRUE if the shape's hit bounds take mouse events. */
	public static final PropertyKey A_REPORT_HIT_AREA = PropertyKey.getKey("aReportHitArea");
	/** A {@link Visibility}; none is visible. */
	public static final PropertyKey A_VISIBILITY = PropertyKey.getKey("aVisibility");
	public static final PropertyKey A_IMAGE = PropertyKey.getKey("aImage");
	/** The {@link AShapeLayout} of the sub shapes; none is a {@link DefaultAShapeLayout}. */
	public static final PropertyKey A_LAYOUT = PropertyKey.getKey("aLayout");
	public static final PropertyKey A_PREFERRED_HEIGHT = PropertyKey.getKey("aPreferredHeight");
	/** "ParentBounds" clips the shape and its sub shapes to the parent's bounds. */
	public static final PropertyKey A_CLIP_TYPE = PropertyKey.getKey("aClipType");
	/** The java.awt.Shape to fill or draw, or {@link #A_INHERIT} for the parent's. */
	public static final PropertyKey A_SHAPE = PropertyKey.getKey("aShape");
	/** A value that stands for the parent's value of the same attribute. */
	public static final PropertyKey A_INHERIT = PropertyKey.getKey("aInherit");
	public static final PropertyKey A_TEXT = PropertyKey.getKey("aText");
	/** A javax.swing.border.Border painted around the shape's bounds, over its sub shapes. */
	public static final PropertyKey A_BORDER = PropertyKey.getKey("aBorder");
	public static final PropertyKey A_PLACE_RECT = PropertyKey.getKey("aPlaceRect");
	/** The anti alias hint, an Integer: 1 is off, any other value on. */
	public static final PropertyKey A_ANTI_ALIAS = PropertyKey.getKey("aAntiAlias");
	public static final PropertyKey A_STROKE = PropertyKey.getKey("aStroke");

	public static final String CLIP_PARENT_BOUNDS = "ParentBounds";

	private static final AShape[] EMPTY = new AShape[0];
	private static final AShapeLayout DEFAULT_LAYOUT = new DefaultAShapeLayout();

	private final String name;
	private final IdentityHashMap attributes = new IdentityHashMap(8);
	private final IdentityHashMap staticOverrides = new IdentityHashMap(2);
	private final ArrayList subShapes = new ArrayList(2);
	private AShape parent = null;

	private final Rectangle referenceBounds = new Rectangle();
	private final Rectangle shapeBounds = new Rectangle();

	protected AShape(String name, PlaceRect placeRect)
	{
		this.name = name;
		setAttribute(A_PLACE_RECT, placeRect);
	}

	public String getName()
	{
		return name;
	}

	public AShape getParent()
	{
		return parent;
	}

	/**
	 * @return the root of the tree, or <code>null</code> if the tree has no {@link RootAShape}.
	 */
	public RootAShape getRootShape()
	{
		AShape s = this;
		while (s.parent != null)
			s = s.parent;
		return s instanceof RootAShape ? (RootAShape)s : null;
	}

	/**
	 * @param value the value, or <code>null</code> to remove the attribute.
	 */
	public void setAttribute(PropertyKey key, Object value)
	{
		if (value != null)
			attributes.put(key, value);
		else
			attributes.remove(key);
	}

	/**
	 * @return the attribute as set, without overrides.
	 */
	public Object getAttribute(PropertyKey key)
	{
		return attributes.get(key);
	}

	/**
	 * @return the attribute with the overrides of the root's interactors and the static overrides
	 * applied; this is what is laid out and painted.
	 */
	public Object getAttributeValue(PropertyKey key)
	{
		Object value = attributes.get(key);
		RootAShape root = getRootShape();
		if (root != null)
			value = root.getOverride(this, key, value);
		return value;
	}

	/**
	 * Sets a filter that gives the value of an attribute from the interacted object (e.g. the grid
	 * row of the cell painted) and the attribute's value.
	 */
	public void addStaticOverride(PropertyKey key, OverrideFilter filter)
	{
		staticOverrides.put(key, filter);
	}

	OverrideFilter getStaticOverride(PropertyKey key)
	{
		return (OverrideFilter)staticOverrides.get(key);
	}

	public void addSubShape(AShape shape)
	{
		subShapes.add(shape);
		shape.parent = this;
	}

	public AShape[] getSubShapes()
	{
		return subShapes.isEmpty() ? EMPTY : (AShape[])subShapes.toArray(new AShape[subShapes.size()]);
	}

	/**
	 * @return this shape or the first sub shape, depth first, with the name; <code>null</code> if none.
	 */
	public AShape getSubShapeDeep(String name)
	{
		if (name.equals(this.name))
			return this;
		for (int i = 0; i < subShapes.size(); i++) {
			AShape s = ((AShape)subShapes.get(i)).getSubShapeDeep(name);
			if (s != null)
				return s;
		}
		return null;
	}

	public void setReferenceBounds(Rectangle r)
	{
		referenceBounds.setBounds(r);
	}

	/**
	 * @return a copy of the bounds the shape is placed in.
	 */
	public Rectangle getReferenceBounds()
	{
		return new Rectangle(referenceBounds);
	}

	/**
	 * @return a copy of the shape's bounds from the last {@link #layout()}.
	 */
	public Rectangle getShapeBounds()
	{
		return new Rectangle(shapeBounds);
	}

	/**
	 * Places the shape in its reference bounds and lays out its sub shapes. A shape with a
	 * natural size and an {@link AlignRect} gets its natural size, aligned.
	 */
	public void layout()
	{
		PlaceRect pr = (PlaceRect)getAttributeValue(A_PLACE_RECT);
		Rectangle r;
		if (pr instanceof AlignRect) {
			Dimension d = getNaturalSize();
			r = d != null ? ((AlignRect)pr).getRect(referenceBounds, d.width, d.height) : pr.getRect(referenceBounds);
		} else {
			r = pr != null ? pr.getRect(referenceBounds) : new Rectangle(referenceBounds);
		}
		shapeBounds.setBounds(r);
		getLayout().layoutShapes(this);
	}

	private AShapeLayout getLayout()
	{
		AShapeLayout l = (AShapeLayout)getAttributeValue(A_LAYOUT);
		return l != null ? l : DEFAULT_LAYOUT;
	}

	/**
	 * @return the size the shape wants, or <code>null</code> if it has none of its own.
	 */
	public Dimension getNaturalSize()
	{
		return null;
	}

	/**
	 * @param sizeType 0 minimum, 1 preferred, 2 maximum.
	 * @param dim 0 width, 1 height.
	 * @param availableSize the size available on the other axis, or <code>null</code>.
	 */
	public Integer getLayoutSize(int sizeType, int dim, Integer availableSize)
	{
		return getLayout().getLayoutSize(this, sizeType, dim, availableSize);
	}

	/**
	 * @param clip if the bounds are clipped to the root's reference bounds.
	 * @return the area that takes mouse events, by default the shape bounds.
	 */
	public Shape getHitBounds(boolean clip)
	{
		Rectangle r = getHitRect();
		if (clip) {
			RootAShape root = getRootShape();
			if (root != null)
				r = r.intersection(root.getReferenceBounds());
		}
		return r;
	}

	protected Rectangle getHitRect()
	{
		return getShapeBounds();
	}

	public boolean isVisible()
	{
		Visibility v = (Visibility)getAttributeValue(A_VISIBILITY);
		return v == null || v.getVisiblity(this);
	}

	/**
	 * Paints the shape, its sub shapes and its border, if the shape is visible and meets the clip.
	 */
	public void paint(Graphics2D g, Rectangle clip)
	{
		if (!isVisible())
			return;

		Shape oldClip = null;
		boolean clipped = parent != null && CLIP_PARENT_BOUNDS.equals(getAttributeValue(A_CLIP_TYPE));
		if (clipped) {
			oldClip = g.getClip();
			g.clip(parent.shapeBounds);
		}

		paintShape(g);
		for (int i = 0; i < subShapes.size(); i++)
			((AShape)subShapes.get(i)).paint(g, clip);

		Border border = (Border)getAttributeValue(A_BORDER);
		if (border != null)
			border.paintBorder(null, g, shapeBounds.x, shapeBounds.y, shapeBounds.width, shapeBounds.height);

		if (clipped)
			g.setClip(oldClip);
	}

	/**
	 * Paints the shape itself in its shape bounds; the sub shapes are painted after.
	 */
	protected abstract void paintShape(Graphics2D g);

	/**
	 * Adds the hit areas of this shape and its visible sub shapes, in paint order.
	 */
	void addHitAreas(ArrayList list, boolean cursors)
	{
		if (!isVisible())
			return;
		if (Boolean.TRUE.equals(getAttributeValue(A_REPORT_HIT_AREA)))
			list.add(new HitArea(name, getHitBounds(true), cursors ? (java.awt.Cursor)getAttributeValue(A_MOUSE_CURSOR) : null));
		for (int i = 0; i < subShapes.size(); i++)
			((AShape)subShapes.get(i)).addHitAreas(list, cursors);
	}

	public String toString()
	{
		return getClass().getName() + "[" + name + "]";
	}
}
