package com.solterio.calendar.category;

/**
 * Something that belongs to zero or more categories, for example an activity.
 */
public interface Categorizable
{
	/**
	 * @return the IDs of the categories this object belongs to. May be null.
	 */
	Object[] getCategoryIDs();
}
