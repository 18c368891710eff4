package com.solterio.calendar.category;

import com.solterio.util.ListenerSet;
import com.solterio.util.PropertyKey;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The CategoryDepository class exists as a collection of all known categories. All operations that
 * involve handling of the Hierarchical Category structure are made here.
 * <p/>
 * A category can still exist even if it's parent is not in the CategoryDepository (referenced by the
 * parentID but not in the CategoryDepository). This is called a Broked Category (like a tree with broken notes).
 * <p/>
 * When putting Categories in the Depository the parentID or parent data must be filled in.
 */
public class CategoryDepository {
    /**
     * Null until setLogger is called; every log call checks for null first, so logging is
     * optional.
     */
    static Logger logger = null;

    private final static Category root = new Category();

    private static Class enforceIDClass = null;
    private static CategoryResolver categoryResolver = null;
    private static final TimestampCategoryResolver defaultResolver = new TimestampCategoryResolver();

    /**
     * Keyed by category ID, with the root stored under the null key. Every read or write of this
     * map synchronizes on it.
     */
    static final Map categories = new HashMap(32, .6f);

    static {
        root.setName("root");
        // The root uses the null key, which is why the remove methods refuse a null id and why
        // getCategory(null) returns the root.
        categories.put(null, root);
        // Registered once for all categories, so property changes are forwarded only while the
        // changed category's ID is in this map.
        Category.addStaticPropertyChangeListener(new CategoryPropertyForwarder(), false);
    }

    static final ListenerSet propertyChangeListeners = new ListenerSet(PropertyChangeListener.class);
    private static final ListenerSet structureListeners = new ListenerSet(CategoryStructureListener.class);

    /**
     * These four lists run in parallel: index i in each holds the ID, key, name and value of one
     * override. They must be added to and removed from together, and all access synchronizes on
     * overrideObjects.
     */
    private static final ArrayList overrideObjects = new ArrayList(8);
    private static final ArrayList overrideKeys = new ArrayList(8);
    private static final ArrayList overrideNames = new ArrayList(8);
    private static final ArrayList overrideValues = new ArrayList(8);
    private static Object[] cachedObjects = null;
    private static PropertyKey[] cachedKeys = null;
    private static String[] cachedNames = null;
    private static Object[] cachedValues = null;
    /**
     * Set to false whenever the override lists change, so the array copies are rebuilt on the next
     * lookup.
     */
    private static boolean overrideCacheValid = false;

    public static int size() {
        return categories.size();
    }

    /**
     * The exact class type that all categoryIDs must be of.
     * For example java.lang.String, java.net.URL, java.lang.Integer etc.
     * <p/>
     * This property helps if the categories are imported from XML files and where the Identifier is a string that
     * represents an URL or similar for example. Often a wrapper-class is applicable.
     *
     * @return the class type of Category IDs that this class is verifying.
     */
    public static Class getEnforceIDClass() {
        return enforceIDClass;
    }

    public static void setEnforceIDClass(Class idClass) {
        enforceIDClass = idClass;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        CategoryDepository.logger = logger;
    }

    /**
     * Verifies that input type is correct.
     *
     * @param id the ID to check
     * @throws IllegalArgumentException if the id is a Category or its class type is not enforceIDClass.
     */
    private static final void checkId(Object id) {
        // Passing a Category where its ID belongs is a common mistake, so it is rejected before
        // the class check runs.
        if (id instanceof Category)
            throw new IllegalArgumentException("Id must not be a Category object.");
        // A null id always passes the class check, since null is the root's key.
        if (CategoryDepository.enforceIDClass != null && id != null && CategoryDepository.enforceIDClass != id.getClass()) {
            if (logger != null)
                logger.warning("Wrong ID Class: " + id.getClass() + ". Should be: " + CategoryDepository.enforceIDClass);
            throw new IllegalArgumentException("ID class type check failed. Id must be "
                    + CategoryDepository.enforceIDClass + ". " + id.getClass() + " sent in.");
        }
    }

    public static Category getRoot() {
        return root;
    }

    /**
     * Gets the category or null if no Category with that ID could be found.
     * <p/>
     * If the ID is of an invalid class an IllegalArgumentException will be thrown.
     *
     * @param id the ID of the Category
     * @return the category or null.
     */
    public static Category getCategory(Object id) {
        checkId(id);

        synchronized (categories) {
            return (Category) categories.get(id);
        }
    }

    /**
     * Checks if there is a Category with the specified ID in the depository.
     * <p/>
     * If the ID is of an invalid class an IllegalArgumentException will be thrown.
     *
     * @param id the ID of the Category
     * @return true if the category exists
     */
    public static boolean containsCategory(Object id) {
        checkId(id);

        synchronized (categories) {
            return categories.containsKey(id);
        }
    }

    /**
     * Checks if all categories are in the depository.
     * <p/>
     * The IDs must be in the same class as CategoryDepository.enforceIDClass or null,
     * this check is done in the containsCategory-method.
     *
     * @param ids the IDs to check
     * @return True if all ids has a Category existing in the depository
     */
    public static boolean containsCategories(Object[] ids) {
        // Stops at the first missing ID. An empty array returns true.
        for (int i = 0; i < ids.length; i++) {
            if (!containsCategory(ids[i]))
                return false;
        }
        return true;
    }

    /**
     * All Categories in the input array must have the parentIDs set. This should be true in any case
     * when the input parameter is an array.
     *
     * @param cats The categories to add
     * @param adder The object that is adding the categories. Can be null
     * @param eventType The eventType that will be fired to the CategoryStructureListeners. If this value is -1 no event will be fired.
     * @throws IllegalArgumentException if a Category does not have it's parentIDs set.
     */
    public static void addBrokedCategories(Collection cats, Object adder, int eventType) {
        for (Iterator iterator = cats.iterator(); iterator.hasNext();) {
            Category category = (Category) iterator.next();
            addBrokedCategory(category, adder, eventType);
        }
    }

    /**
     * The Category MUST (in any situation) have the parentIDs set.
     *
     * @param category  The category to add, parentIDs MUST be set in this Category.
     * @param adder The object that is adding the category. Can be null
     * @param eventType The eventType that will be fired to the CategoryStructureListeners. If this value is -1 no event will be fired.
     */
    public static void addBrokedCategory(Category category, Object adder, int eventType) {
        // The parent IDs are checked before the id type, so a category without parents is rejected
        // even if its id is valid.
        Object[] parentIDs = category.getParentIDs();
        if (parentIDs == null || parentIDs.length == 0) {
            String msg = "A category that is added to the depository must have a parentID set.";
            if (logger != null)
                logger.warning(msg);
            throw new IllegalArgumentException(msg);
        }

        Object id = category.getId();
        if (logger != null)
            logger.fine("Adding: " + id + " with event type: " + eventType);

        checkId(id);

        Category cat;
        boolean catRemoved = false;
        boolean success = false;
        // Only the lookup holds the lock. The decision and the add that follow do not, so two
        // concurrent adds with the same id can race.
        synchronized (categories) {
            cat = (Category) categories.get(id);
        }

        try {
            if (cat == null) {
                addCategory(category, adder, eventType);
                success = true;
            } else { // Resolve conflict
                if (logger != null)
                    logger.fine("Calling the Resolver to resolve Add conflict.");

                CategoryResolver resolver = getCurrentCategoryResolver();
                // When the resolver returns null or the current category, the new one is dropped
                // silently and no event is fired.
                Category resolved = resolver.resolve(cat, category, adder);
                if (resolved != null && resolved != cat) {
                    // Removed without an event (-1) so that listeners see a single event for the
                    // replacement: type 2, or none if the caller passed -1.
                    catRemoved = removeBrokedCategory(cat, adder, -1);
                    addCategory(category, adder, eventType != -1 ? 2 : -1);
                    success = true;
                }
            }
        } finally {
            // If the add failed, for example because a parent ID is missing, the old category is
            // put back without an event, so the depository is left as it was.
            if (catRemoved && !success) { // Put the removed category back if the new one could not be added
                addCategory(cat, adder, -1);
            }
        }
    }

    /**
     * Attaches a parent to a category.
     *
     * @param id       The child category id
     * @param parentId The id of the parent category
     * @param adder The object that is attaching the parent to the Category
     */
    public static void attachParent(Object id, Object parentId, Object adder) {
        CategoryDepository.checkId(id);
        CategoryDepository.checkId(parentId);

        if(id == null)
            throw new IllegalArgumentException("Can not add parent to root cateogry. id is null.");

        Category cat = getCategory(id);
        if (cat == null)
            throw new IllegalArgumentException("Category must exist in depository: "+id);
        Category p = getCategory(parentId);
        if (p == null)
            throw new IllegalArgumentException("Parent Category must exist in depository: "+parentId);
        // Both sides of the link are updated so the parent and child ID arrays stay consistent.
        // Event type 5 is used for both attach and detach.
        cat.addToArrayProperty(parentId, Category.PROP_PARENT_IDS, Integer.MAX_VALUE);
        p.addToArrayProperty(id, Category.PROP_CHILDREN_IDS, Integer.MAX_VALUE);

        fireStructureEvent(adder, cat, p, 5);
   }

    /**
     * Removes a parent from a category.
     *
     * @param id       The child category id
     * @param parentId The id of the parent category
     * @param adder The object that is detaching the parent from the Category
     * @return true if the parent referens was removed, i.e if it existed.
     */
    public static boolean detachParent(Object id, Object parentId, Object adder) {
        CategoryDepository.checkId(id);
        CategoryDepository.checkId(parentId);

        if(id == null)
            throw new IllegalArgumentException("Can not remove a parent from the root cateogry. id is null.");

        Category cat = getCategory(id);
        if (cat == null)
            throw new IllegalArgumentException("Category must exist in depository: "+id);
        Category p = getCategory(parentId);
        if (p == null)
            throw new IllegalArgumentException("Parent Category must exist in depository: "+parentId);
        // The result only reflects the child's parent list. The parent's child list is cleaned
        // regardless.
        boolean remParent = cat.removeFromArrayProperty(parentId, Category.PROP_PARENT_IDS);
        p.removeFromArrayProperty(id, Category.PROP_CHILDREN_IDS);

        fireStructureEvent(adder, cat, p, 5);

        return remParent;
    }

    private static void addCategory(Category category, Object adder, int eventType) {
        Object id = category.getId();

        synchronized (categories) {
            // The category is put in the map before its parents are resolved, so a failure below
            // leaves it in the map without its children links.
            categories.put(id, category);
        }

        try {
            Object[] parentIDs = category.getParentIDs();
            Category[] parents = toCategories(parentIDs);

            for (int i = 0; i < parents.length; i++)
                parents[i].addToArrayProperty(id, Category.PROP_CHILDREN_IDS, Integer.MAX_VALUE);

            fireStructureEvent(adder, category, (Category) category.getParent(), eventType);
        } catch (IllegalStateException e) {
            throw new IllegalStateException("Can't add a Category with parentID(s) that isn't in the Depository.");
        }
    }

    /**
     * The category node will be removed from the depository.
     * <p/>
     * The children of this category will NOT be removed. Their parentIDs will however just
     * be broken, that is pointing on a non existing category.
     *
     * @param categoryId The ID of the category to be removed.
     * @return The Category removed.
     */
    public static Category removeCategory(Object categoryId) {
        // Event type 1 with a null source.
        return removeBrokedCategoryById(categoryId, null, 1);
    }

    /**
     * The category node will be removed from the depository.
     *
     * <p/>
     * The children of this category will NOT be removed. Their parentIDs will however just
     * be broken, that is pointing on a non existing category.
     *
     * @param category    The category to be removed.
     * @param eventSource The object that is removing the category. Can be null
     * @param eventType   The eventType that will be fired to the CategoryStructureListeners. If this value is -1 no event will be fired.
     * @return true if the category existed in the depository(and was removed) otherwise false
     */
    public static boolean removeBrokedCategory(Category category, Object eventSource, int eventType) {
        final Category removedCategory = removeBrokedCategoryById(category.getId(), eventSource, eventType);
        return removedCategory != null;
    }

    /**
     * The category node will be removed from the depository.
     *
     * <p/>
     * The children of this category will NOT be removed. Their parentIDs will however just
     * be broken, that is pointing on a non existing category.
     *
     * @param id    The ID of category to remove
     * @param eventSource The object that is removing the category. Can be null
     * @param eventType The eventType that will be fired to the CategoryStructureListeners. If this value is -1 no event will be fired.
     * @return The removed category or null if none was found.
     */
    public static Category removeBrokedCategoryById(Object id, Object eventSource, int eventType) {
        if (id == null)
            throw new IllegalArgumentException("Can't remove root node! (id == null)");

        if (logger != null)
            logger.fine("Removing: " + id);

        checkId(id);

        Category cat;
        synchronized (categories) {
            cat = (Category) categories.remove(id);
        }

        if (cat != null) {
            // The removed category's own parent IDs are left unchanged, and its children keep
            // pointing at it, so they become broken categories.
            Category[] parents = cat.getParents();
            for (int i = 0; i < parents.length; i++) {
                parents[i].removeFromArrayProperty(id, Category.PROP_CHILDREN_IDS);
            }

            // Only the first parent is reported. A category with no parents fires no event.
            if (parents.length > 0)
                fireStructureEvent(eventSource, cat, parents[0], eventType);
        } else if (logger != null)
            logger.finer("Tried to Remove Category not in depository: " + id);

        return cat;
    }

    /**
     * Removes all child Categories recursively.<br>
     * The input node will not be removed, only all it's children.
     *
     * @param id The folder category that will be emptied.
     */
    public static void removeCategoriesBelow(Object id) {
        // Throws NullPointerException if no category has this id.
        Category categoryInDepository = getCategory(id);
        Object childrenIDs[] = categoryInDepository.getChildrenIDs();
        if(childrenIDs != null){
            for(int i = 0; i < childrenIDs.length; i++) {
                // Event type 4 with an empty string as the source.
                removeBrokedCategoryByIdDeep(childrenIDs[i], "", 4);
            }
        }
    }

    /**
     * The category node and it's children will be removed from the depository.
     *
     * @param id     The ID of the category to remove.
     * @param eventSource The object that used for events in the CategoryStructureListeners.
     * @param eventType   The eventType that will be fired to the CategoryStructureListeners. If this value is -1 no event will be fired.
     * @return The removed category or null if none was found.
     */
    public static Category removeBrokedCategoryByIdDeep(Object id, Object eventSource, int eventType) {
        if (id == null)
            throw new IllegalArgumentException("Can't remove root node! (id == null)");
        checkId(id);
        Category cat = getCategory(id);
        if (cat == null)
            return null;

        // Depth first: children are removed before their parent. A child with several parents is
        // removed even if another parent remains.
        Object[] children = cat.getChildrenIDs();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                removeBrokedCategoryByIdDeep(children[i], eventSource, eventType);
            }
        }

        return removeBrokedCategoryById(id, eventSource, eventType);
    }

    /**
     * Removes all the input nodes, leaving the nodes children.
     *
     * @param nodesToRemove The nodes to remove
     * @param eventSource   The object that removes
     * @param eventType     The eventType to fire to the listeners.
     */
    public static void removeBrokedCategories(Collection nodesToRemove, Object eventSource, int eventType) {
        for (Iterator iterator = nodesToRemove.iterator(); iterator.hasNext();) {
            Category category = (Category) iterator.next();
            removeBrokedCategory(category, eventSource, eventType);
        }
    }

    public static List getBrokedCategories() {
        synchronized (categories) {
            // A snapshot taken under the lock, which includes the root. Later changes do not show
            // in it.
            return Arrays.asList(categories.values().toArray());
        }
    }

    public static int getBrokedCategoryCount() {
        synchronized (categories) {
            return categories.size();
        }
    }

    /**
     * The returned array will never be null;
     *
     * @param categoryIDs The IDs to make Categories from
     * @return the resulting Category-array. Can be of length 0 but is never null.
     */
    static Category[] toCategories(Object[] categoryIDs) {
        // The shared empty array is returned for null or empty input, so callers must not write to
        // the result.
        Category[] result = Category.EMPTY_ARRAY;
        if (categoryIDs != null && categoryIDs.length != 0) {
            result = new Category[categoryIDs.length];
            for (int j = 0; j < result.length; j++) {
                result[j] = getCategory(categoryIDs[j]);
                // Throws rather than returning null entries. addCategory depends on this to detect
                // missing parents.
                if (result[j] == null)
                    throw new IllegalStateException("No Category in the CategoryDepository with id: " + categoryIDs[j]);
            }
        }
        return result;
    }

    /**
     * The length of the returned array will allways be the same as the length of the parameter.
     * But is null if input is null or empty.
     *
     * @param categories Categories to make IDs from
     * @return The Category IDs.
     */
    static Object[] toIds(Category[] categories) {
        if (categories == null || categories.length == 0)
            return null;
        Object[] res = new Object[categories.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = categories[i].getId();
        }
        return res;
    }

    public static CategoryResolver getCategoryResolver() {
        return CategoryDepository.categoryResolver;
    }

    public static void setCategoryResolver(CategoryResolver categoryResolver) {
        if (CategoryDepository.logger != null)
            CategoryDepository.logger.info("Changed Resolver.");
        CategoryDepository.categoryResolver = categoryResolver;
    }

    public static CategoryResolver getCurrentCategoryResolver() {
        // Falls back to the timestamp resolver when none is set, so conflict resolution always has
        // a resolver.
        return categoryResolver != null ? categoryResolver : defaultResolver;
    }

    public static void addPropertyChangeListener(PropertyChangeListener listener) {
        addPropertyChangeListener(listener, false);
    }

    public static void addPropertyChangeListener(PropertyChangeListener listener, boolean weak) {
        propertyChangeListeners.add(listener, weak);
    }

    public static void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeListeners.remove(listener);
    }

    public static void addCategoryStructureListener(CategoryStructureListener listener) {
        structureListeners.add(listener, false);
    }

    public static void addCategoryStructureListener(CategoryStructureListener listener, boolean weak) {
        structureListeners.add(listener, weak);
    }

    public static void removeCategoryStructureListener(CategoryStructureListener listener) {
        structureListeners.remove(listener);
    }

    static void fireStructureEvent(Object adder, Category mainCategory, Category parent, int type) {
        // Type -1 means no event. The event object is only created when there are listeners.
        if (type != -1 && structureListeners.size() > 0) {
            CategoryStructureEvent cse = new CategoryStructureEvent(adder, mainCategory, parent, type);
            structureListeners.fireEvent(cse);
        }
    }

    // Override methods

    /**
     * Returns the first object with the specified Key-Value combination set for
     * one of the input IDs. If no Object can be found the defaultValue will be returned.
     *
     * @param catIDs the IDs to check
     * @param key     the Key to base the search on
     * @param name          the name of the property
     * @param defaultValue the default value to return if no object could be found.
     * @return defaultValue if no object was found
     */
    public static final Object getFirstOverriddenObject(Object[] catIDs, String name, PropertyKey key, Object defaultValue) {
        // Holds the override lock across all IDs so the cache cannot change between checks.
        // Comparison is by identity, so a real override equal to defaultValue is skipped.
        synchronized (overrideObjects) {
            for (int i = 0; i < catIDs.length; i++) {
                Object obj = getOverriddenObject(catIDs[i], name, key, defaultValue);
                if (obj != defaultValue)
                    return obj;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the object with the specified Key-Value combination set for
     * the input ID. If no Object can be found the defaultValue will be returned.
     *
     * @param catID       the CategoryID to check
     * @param name        the name of the property
     * @param key           the Key to base the search on
     * @param defaultValue the default value to return if no object could be found.
     * @return defaultValue if no object was found
     */
    public static Object getOverriddenObject(Object catID, String name, PropertyKey key, Object defaultValue) {
        synchronized (overrideObjects) {
            if (!overrideCacheValid)
                updateOverrideCache();

            // A null ID never matches an override, even though setOverride accepts one.
            if (cachedObjects == null || catID == null)
                return defaultValue;

            for (int i = 0; i < cachedObjects.length; i++) {
                // Keys are compared by identity, IDs and names with equals.
                if(key == cachedKeys[i] && catID.equals(cachedObjects[i]) && name.equals(cachedNames[i]))
                    return cachedValues[i];
            }

            return defaultValue;
        }
    }

    /**
     * Sets a property override.
     *
     * @param catID       the objects (most of the times Category IDs) to set the override for.
     * @param name          the name of the property
     * @param key           the Key to base the search on
     * @param value         the new value of the override
     */
    public static void setOverride(Object catID, String name, PropertyKey key, Object value) {
        synchronized (overrideObjects) {
            // Throws IllegalArgumentException on a wrong ID class before any change is made.
            checkId(catID);

            // Single instance check
            removeOverride(catID, name, key);

            overrideObjects.add(catID);
            overrideNames.add(name);
            overrideKeys.add(key);
            overrideValues.add(value);

            // Appending to the end keeps the index alignment of the four lists.
            overrideCacheValid = false;
        }
    }

    /**
     * Removes a property override from the system.
     *
     * @param catID the objects to check (most of the times Category IDs)
     * @param key         the Key to base the search on
     * @param name          the name of the property
     */
    public static final void removeOverride(Object catID, String name, PropertyKey key) {
        synchronized (overrideObjects) {
            // Returns early before checkId, so an invalid ID is only rejected once at least one
            // override exists.
            if (overrideObjects.size() == 0)
                return;

            checkId(catID);
            int size = overrideObjects.size();

            for (int i = 0; i < size; i++) {
                // Removes only the first match. setOverride removes any old entry before adding,
                // so there is at most one match per ID, name and key.
                if (overrideKeys.get(i) == key && overrideObjects.get(i).equals(catID) && overrideNames.get(i).equals(name)) {
                    overrideObjects.remove(i);
                    overrideNames.remove(i);
                    overrideKeys.remove(i);
                    overrideValues.remove(i);
                    overrideCacheValid = false;
                    return;
                }
            }
        }
    }

    /**
     * Retrieves all properties from the list into arrays.
     */
    private static final void updateOverrideCache() {
        if (!overrideCacheValid) {
            // A null cachedObjects tells getOverriddenObject that there are no overrides. The
            // other cached arrays may still hold old copies, but they are not read.
            if (overrideObjects.size() == 0) {
                cachedObjects = null;
            } else {
                int size = overrideKeys.size();
                cachedObjects = overrideObjects.toArray(new Object[size]);
                cachedKeys = (PropertyKey[]) overrideKeys.toArray(new PropertyKey[size]);
                cachedNames = (String[]) overrideNames.toArray(new String[size]);
                cachedValues = overrideValues.toArray(new Object[size]);
            }
            overrideCacheValid = true;
        }
    }
}
