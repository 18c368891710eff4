/*
 * Walks the ids in order and returns, for each, what the given category's getDeep gives for that
 * id.
 */
package com.solterio.calendar.category;

import java.util.Enumeration;

/**
 * Enumerates the Categories for the given IDs.
 */
class CategoryEnumeration implements Enumeration {
    final Object[] ids;
    private int i;
    final Category category;

    CategoryEnumeration(Category category, Object[] ids) {
        this.category = category;
        this.ids = ids;
        this.i = 0;
    }

    public Object nextElement() {
        return category.getDeep(ids[i++]);
    }

    public boolean hasMoreElements() {
        // A null ids array gives an empty enumeration.
        return (ids != null && i < ids.length);
    }
}
