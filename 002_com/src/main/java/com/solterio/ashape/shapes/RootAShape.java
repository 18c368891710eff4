package com.solterio.ashape.shapes;

import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseInteractionListener;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.geometry.AbsRect;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The root of a tree of attributed shapes. It holds the interactions of the tree and the
 * interactors that currently drive it: a tree may be shared, e.g. by all cells of a header level,
 * and is then given the interactors of the cell before the cell is laid out and painted. The
 * interactors' overrides and properties are what the shapes of the tree paint with.
 */
public class RootAShape extends ContainerAShape
{
	private final ArrayList interactions = new ArrayList(4);
	private Interactor[] interactors = null;
	private boolean mouseOverCursor = false;
	private final ListenerSet mouseInteractionListeners = new ListenerSet(MouseInteractionListener.class);
	private final Insets repaintPadding = new Insets(1, 1, 1, 1);

	public RootAShape(String name)
	{
		super(name, AbsRect.FILL);
	}

	/**
	 * @param shape the shape that fills the root.
	 */
	public RootAShape(FillAShape shape)
	{
		this("root");
		addSubShape(shape);
	}

	public void addInteraction(Interaction interaction)
	{
		interactions.add(interaction);
	}

	/**
	 * @return the interactions of the tree, for the interactors to be made with.
	 */
	public Collection getInteractions()
	{
		return interactions;
	}

	/**
	 * @param interactors the interactors whose overrides and properties the tree paints with, or
	 * <code>null</code> for none.
	 */
	public void setInteractors(Interactor[] interactors)
	{
		this.interactors = interactors;
	}

	public Interactor[] getInteractors()
	{
		return interactors;
	}

	/**
	 * @param b if the hit areas carry the {@link #A_MOUSE_CURSOR} of their shapes, to be shown while
	 * the mouse is over them.
	 */
	public void setMouseOverCursor(boolean b)
	{
		mouseOverCursor = b;
	}

	public boolean isMouseOverCursor()
	{
		return mouseOverCursor;
	}

	/**
	 * @return the areas of the shapes that report a hit area, from the last layout, in paint order.
	 */
	public ArrayList getHitShapes()
	{
		ArrayList list = new ArrayList(4);
		addHitAreas(list, mouseOverCursor);
		return list;
	}

	/**
	 * @return the listeners told of the mouse events over the hit areas.
	 */
	public ListenerSet getMouseInteractionListeners()
	{
		return mouseInteractionListeners;
	}

	/**
	 * @return how much larger than the bounds a repaint must be to cover all the tree paints.
	 */
	public Insets getRepaintPadding()
	{
		return repaintPadding;
	}

	/**
	 * Applies the interactors' overrides, in order, and then the shape's static override, which is
	 * given the first interactor's interacted object.
	 */
	Object getOverride(AShape shape, PropertyKey key, Object value)
	{
		Interactor[] ints = interactors;
		if (ints == null)
			return value;
		for (int i = 0; i < ints.length; i++)
			value = ints[i].getOverride(shape, key, value);

		OverrideFilter filter = shape.getStaticOverride(key);
		Object subject = ints.length > 0 ? ints[0].getInteracted() : null;
		if (filter != null && subject != null)
			value = filter.getOverride(subject, value);
		return value;
	}

	/**
	 * @return the property of the first interactor that has it, or <code>null</code>.
	 */
	public Object getProperty(PropertyKey key)
	{
		Interactor[] ints = interactors;
		for (int i = 0; ints != null && i < ints.length; i++) {
			if (ints[i].containsProperty(key))
				return ints[i].getProperty(key);
		}
		return null;
	}
}
