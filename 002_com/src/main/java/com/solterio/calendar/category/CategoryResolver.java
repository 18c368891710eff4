package com.solterio.calendar.category;

/**
 * Decides which category to keep when a category is added to the CategoryDepository with an ID
 * that is already there.
 */
public interface CategoryResolver
{
	/**
	 * @param currentCategory the category in the depository.
	 * @param addingCategory the category being added.
	 * @param eventSource the object that adds it.
	 * @return the category to keep. null or <code>currentCategory</code> keeps the current one.
	 */
	Category resolve(Category currentCategory, Category addingCategory, Object eventSource);
}
