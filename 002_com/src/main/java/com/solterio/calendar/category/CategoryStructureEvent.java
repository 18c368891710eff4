package com.solterio.calendar.category;

import java.util.EventObject;

/**
 * A change in the category structure of the CategoryDepository. The type is the event type the
 * depository was called with (for instance 1 for a removal, 2 for a replacement, 5 for a parent
 * attached or detached).
 */
public class CategoryStructureEvent extends EventObject
{
	private final transient Category category;
	private final transient Category parent;
	private final transient int type;

	/**
	 * @param source the object that changed the structure. Replaced by the category if null.
	 * @param category the category added, removed or moved.
	 * @param parent its (first) parent.
	 * @param type the event type.
	 */
	public CategoryStructureEvent(Object source, Category category, Category parent, int type)
	{
		// EventObject refuses a null source and the depository passes null for plain removals.
		super(source != null ? source : category);
		this.category = category;
		this.parent = parent;
		this.type = type;
	}

	public Category getCategory()
	{
		return category;
	}

	public Category getParent()
	{
		return parent;
	}

	public int getType()
	{
		return type;
	}
}
