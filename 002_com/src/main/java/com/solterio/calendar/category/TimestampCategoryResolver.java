/*
 * Keeps whichever of two same-id categories has the later last-modified value; CategoryDepository
 * uses it when no other resolver is set, and replaces the stored category only when a different
 * one comes back.
 */
package com.solterio.calendar.category;

/**
 * This class resolves conflicts based on the last modified time
 * of the conflicting Categories.
 */
class TimestampCategoryResolver implements CategoryResolver {
    public Category resolve(Category currentCategory, Category addingCategory, Object eventSource) {
        if (CategoryDepository.logger != null)
            CategoryDepository.logger.finer("Resolving. current: " + currentCategory.getId() + ", adding: " + addingCategory.getId() + ", adder: " + eventSource);

        // Strictly greater, so ties keep the current one: adding 100 against current 100 returns
        // current, while 101 returns the adding one.
        if (addingCategory.getLastModified() > currentCategory.getLastModified()) {
            if (CategoryDepository.logger != null)
                CategoryDepository.logger.finer("Resolve result: Current Category Exchanged since added is newer.");
            return addingCategory;
        } else {
            if (CategoryDepository.logger != null)
                CategoryDepository.logger.finer("Resolve result: Current Category Unchanged since added modification date is same or older.");
            return currentCategory;
        }
    }
}
