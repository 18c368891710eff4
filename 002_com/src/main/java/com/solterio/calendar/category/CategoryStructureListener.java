package com.solterio.calendar.category;

import java.util.EventListener;

/**
 * Notified when categories are added to, removed from or moved within the CategoryDepository.
 */
public interface CategoryStructureListener extends EventListener
{
	void categoryStructureChanged(CategoryStructureEvent e);
}
