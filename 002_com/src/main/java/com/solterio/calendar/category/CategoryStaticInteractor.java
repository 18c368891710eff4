package com.solterio.calendar.category;

import com.solterio.ashape.interaction.AbstractInteractor;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.shapes.AShape;
import com.solterio.util.PropertyKey;

/**
 * Gives the shapes painted for a category what the category holds: the property
 * <code>categoryName</code> (for texts like "$categoryName$") and the overrides set for the category
 * in the {@link CategoryDepository} (<code>setOverride(id, shape name, attribute, value)</code>).
 * It takes no input and has no interactions.
 */
public class CategoryStaticInteractor extends AbstractInteractor
{
	public static final PropertyKey PROP_CATEGORY_NAME = PropertyKey.getKey("categoryName");

	private final Object categoryId;

	public CategoryStaticInteractor(Object categoryId)
	{
		this.categoryId = categoryId;
	}

	public Object getInteracted()
	{
		return categoryId;
	}

	public InteractionBroker getInteractionBroker()
	{
		return null;
	}

	public void addInteraction(Interaction anInteraction)
	{
	}

	public Object getProperty(PropertyKey key)
	{
		if (key != PROP_CATEGORY_NAME)
			return super.getProperty(key);
		Category category = CategoryDepository.getCategory(categoryId);
		return category != null ? category.getName() : null;
	}

	public boolean containsProperty(PropertyKey key)
	{
		return key == PROP_CATEGORY_NAME || super.containsProperty(key);
	}

	public Object getOverride(AShape shape, PropertyKey key, Object value)
	{
		return CategoryDepository.getOverriddenObject(categoryId, shape.getName(), key, value);
	}
}
