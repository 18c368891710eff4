package com.solterio.calendar.grid;

import com.solterio.ashape.interaction.AbstractInteractor;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.calendar.activity.view.GridRowInteractionBroker;
import com.solterio.util.PropertyKey;
import com.solterio.util.filter.Filter;

import java.util.Collection;

/**
 * Provides the properties of a grid row to the shapes of its header cell:
 * {@link #PROP_GRID_ROW_NAME}, the name of the row's filter (e.g. the category name), is what
 * <code>$gridRowName$</code> in a cell text shows. Of the interactions only the
 * {@link #TRIGGER_ONCE} ones are run, when added.
 */
public class GridRowInteractor extends AbstractInteractor
{
	public static final PropertyKey PROP_GRID_ROW_NAME = PropertyKey.getKey("gridRowName");

	private final GridRow row;
	private final InteractionBroker broker;

	public GridRowInteractor(GridRow row, GridRowInteractionBroker broker, Collection interactions)
	{
		this.row = row;
		this.broker = broker;
		addInteractions(interactions);
	}

	public void addInteraction(Interaction anInteraction)
	{
		if (anInteraction.getTrigger() == TRIGGER_ONCE && anInteraction.evaluate(this))
			broker.handleCommands(this, anInteraction.getCommandSet(), null);
	}

	public Object getProperty(PropertyKey key)
	{
		if (key == PROP_GRID_ROW_NAME) {
			Filter f = row.getFilter();
			return f != null ? f.getName() : null;
		}
		return super.getProperty(key);
	}

	public boolean containsProperty(PropertyKey key)
	{
		return key == PROP_GRID_ROW_NAME || super.containsProperty(key);
	}

	public Object getInteracted()
	{
		return row;
	}

	public InteractionBroker getInteractionBroker()
	{
		return broker;
	}
}
