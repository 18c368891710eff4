package com.solterio.ashape.interaction;

/**
 * Gives the value a shape attribute is painted with.
 */
public interface OverrideFilter
{
	/**
	 * @param subject the interacted object, e.g. the grid row of the cell painted.
	 * @param value the attribute's value.
	 * @return the value to use instead; may be <code>value</code>.
	 */
	Object getOverride(Object subject, Object value);
}
