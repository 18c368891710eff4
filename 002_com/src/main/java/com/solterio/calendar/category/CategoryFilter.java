package com.solterio.calendar.category;

import com.solterio.util.MigUtil;
import com.solterio.util.filter.Filter;

import java.util.Collection;
import java.util.Iterator;

/**
 * A CategoryFilter is a filter that accepts everything that has at least one of the selected Categories or
 * a subCategory of one of the selected Categories.
 */
public class CategoryFilter implements Filter {
    private final transient String name;
    private final transient Category[] categories;
    private final transient boolean deep;
    private final transient boolean acceptIfEmpty;
    private final transient Filter filter;
    /**
     * The only mutable field. Nothing in accept reads it, so setOrLogic does not change filtering
     * here.
     */
    private transient boolean orLogic = true;

    /**
     * Alias. Calling this() on the other constructor with catName ==
     * categories[0].getName() and categories = new Category[]{cat}.
     *
     * @param cat          The Categories that the CategorizedCalendarEvents must have.
     * @param deep         if false only the CategorizedCalendarEvent must have the specified categories (formatting).
     * @param acceptIfNull accepts if the event hasn't any Category.
     */
    public CategoryFilter(Category cat, boolean deep, boolean acceptIfNull) {
        this(cat, deep, acceptIfNull, null);
    }

    /**
     * Alias. Calling this() on the other constructor with catName ==
     * categories[0].getName() and categories = new Category[]{cat}.
     *
     * @param cat          The Categories that the CategorizedCalendarEvents must have.
     * @param deep         if false only the CategorizedCalendarEvent must have the specified categories (formatting).
     * @param acceptIfNull accepts if the event hasn't any Category.
     * @param filter       extra filtering. filter.accept() must also return true in order for this filter to accept the Object.
     */
    public CategoryFilter(Category cat, boolean deep, boolean acceptIfNull, Filter filter) {
        // A null category gives an empty array, not null, so accept then never matches on
        // categories and returns false unless the event has no categories.
        this(cat != null ? cat.getName() : "null", cat != null ? new Category[]{cat} : new Category[0], deep, acceptIfNull, filter);
    }

    /**
     * Creates a filter that accepts Categorizables that has at least one of the specified Categories.
     *
     * @param catName      name of filter.
     * @param categories   The Categories that the CategorizedCalendarEvents must have at least one of. Can be null to just use filters.
     * @param deep         if false only the CategorizedCalendarEvent must have the specified categories (formatting).
     * @param acceptIfNull accepts if the event hasn't any Category.
     */
    public CategoryFilter(String catName, Category[] categories, boolean deep, boolean acceptIfNull) {
        this(catName, categories, deep, acceptIfNull, null);
    }

    /**
     * Creates a filter that accepts Categorizables that has at least one Category that the filter accepts.
     *
     * @param filter the filter that the Categories are checked with.
     */
    public CategoryFilter(Filter filter) {
        // With categories null, accept checks each event category against the filter. Categories
        // not in the depository are ignored.
        this(filter.getName(), null, false, false, filter);
    }

    /**
     * Creates a filter that accepts Categorizables that has at least one of the specified Categories.
     *
     * @param catName      name of filter.
     * @param categories   The Categories that the CategorizedCalendarEvents must have at least one of. Can be null to just use filters.
     * @param deep         if false only the CategorizedCalendarEvent must have the specified categories (formatting).
     * @param acceptIfNull accepts if the event hasn't any Category.
     * @param filter       extra filtering. filter.accept() must also return true in order for this filter to accept the Object. Can be null.
     */
    public CategoryFilter(String catName, Category[] categories, boolean deep, boolean acceptIfNull, Filter filter) {
        this.name = catName;
        this.categories = categories;
        this.deep = deep;
        this.acceptIfEmpty = acceptIfNull;
        this.filter = filter;
    }

    /**
     * Gets the name of the filter. This can be used as a displaied name of the filter.
     *
     * @return the name of the filter.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The categories that the filter filters on.
     */
    public Category[] getCategories() {
        return categories;
    }

    /**
     * Returns true if the Filter is set to use the Collection.containsAny logic or
     * false if it is set to use the Collection.containsAll logic.
     *
     * @return true if Filter only has to contain one of the categories.
     */
    public boolean isOrLogic() {
        return orLogic;
    }

    /**
     * Sets if the Filter should accept when the input Categorizable only has to
     * contain one of the categories (true) or if the Categorizable has to contain all the
     * categories of the filter (false).
     *
     * @param orLogic If true will use the Collection.containsAny logic when applicable.
     */
    public void setOrLogic(boolean orLogic) {
        this.orLogic = orLogic;
    }

    /**
     * Returns true if the input object is accepted.
     *
     * @param object The object to check for acceptance.
     * @return Returns true if accepted, false if not.
     */
    public boolean accept(Object object) {
        // Throws ClassCastException for anything that is not a Categorizable.
        Categorizable categorizable = (Categorizable) object;
        Object[] catIDs = categorizable.getCategoryIDs();

        // An event with no categories skips both the category and the filter checks.
        if (catIDs == null || catIDs.length == 0)
            return acceptIfEmpty;

        for (int i = 0; i < catIDs.length; i++) {
            Object categoryId = catIDs[i];
            if (categories != null) { // Do categories contains filter
                // Looked up once per event category, not once per filter category. An ID not in
                // the depository never gives a deep match.
                Category catOfAppointment = deep ? CategoryDepository.getCategory(categoryId) : null;
                for (int j = 0; j < categories.length; j++) {
                    Category categoryInFilter = categories[j];
                    Object catIdInFilter = categoryInFilter.getId();

                    // In deep mode a match means the filter category is the event category itself
                    // or one of its ancestors, as found by getDeepUpwards. Otherwise the IDs must
                    // be equal, which also works for null.
                    boolean deepMatch = deep ? (catOfAppointment != null && catOfAppointment.getDeepUpwards(catIdInFilter) != null) : MigUtil.equals(catIdInFilter, categoryId);
                    // The extra filter is given the filter's category, not the event's.
                    if (deepMatch && (filter == null || filter.accept(categories[j])))
                        return true;
                }
            } else { // Do filter contains CAT
                Category category = CategoryDepository.getCategory(categoryId);
                if (category != null && filter != null && filter.accept(category))
                    return true;
            }
        }
        return false;
    }

    /**
     * Will create an array of CategoryFilters deep that has the root as base.
     *
     * @param root           The root to create the filters from.
     * @param acceptIfNoCats if events with no category should be accepted.
     * @return the array of filters
     */
    public static CategoryFilter[] createFilterRowsDeep(Category root, boolean acceptIfNoCats) {
        Collection children = root.getChildrenDeep();
        // One extra slot because the root's own row goes first, followed by the descendants in the
        // collection's order.
        CategoryFilter[] filterRows = new CategoryFilter[children.size() + 1];

        int i = 0;
        // Rows are not deep, so each row matches only its exact category.
        filterRows[i++] = new CategoryFilter(root, false, acceptIfNoCats);

        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            Category category = (Category) iterator.next();
            filterRows[i++] = new CategoryFilter(category, false, acceptIfNoCats);
        }

        return filterRows;
    }
}
