package com.solterio.dbconnect.actions;

import java.util.Map;

public abstract class PropertyMapAction extends DataAction
{

	private final transient Map propertyMap;

	protected PropertyMapAction( int operation, Object id, Map propertyMap, Number targetVersion ) {
		super( operation, id, targetVersion );
		this.propertyMap = propertyMap;
	}

	public Map getPropertyMap() {
		return propertyMap;
	}

	/**
	 * Checks that a is of the same class as this Action and has the same ID.
	 * This method also checks that propertyMap.keySet() is the
	 * same between the two PropertyMapActions.
	 *
	 * @param a to check with
	 * @return true if a can be Coalesced in a Queue with this DataAction
	 */
	public boolean canCoalesce( DataAction a ) {
		// The cast is valid after the super check. Only actions touching the same set of
		// properties merge; the values may differ.
		return super.canCoalesce( a ) &&
				( ( PropertyMapAction ) a ).getPropertyMap().keySet().equals( propertyMap.keySet() );
	}
}
