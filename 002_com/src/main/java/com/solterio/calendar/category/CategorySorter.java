package com.solterio.calendar.category;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Util class that should be used to sort a list of nodes. That is a list
 * containing of Categories. The first level of the nodes are compared.
 */
public class CategorySorter implements Serializable, Comparator {

	/**
	 * If null folders will be sorted together with the leafs, otherwise
	 * folders and leafs are sorted apart.
	 */
	private Boolean foldersBeforeLeafs;
	private PropertyKey sortProperty;
	private int sortDirection;

	/**
	 * Sorting on Category name with Folders First.
	 */
	public CategorySorter() {
		this(Category.PROP_NAME, Boolean.TRUE, true);
	}

	/**
	 * Creates a new CategorySorter.
	 * @param sortProperty the property to sort on.
	 * @param foldersBeforeLeafs the ordering: null for combined leaf/folder comparison.
	 * @param ascending true to sort ascending, false to sort descending.
	 */
	public CategorySorter(PropertyKey sortProperty, Boolean foldersBeforeLeafs, boolean ascending) {
		MigUtil.checkComponentVersion(600);
        this.sortProperty = sortProperty;
        this.foldersBeforeLeafs = foldersBeforeLeafs;
		// Stored as +1 or -1 so that compare results can be multiplied to flip the order.
		this.sortDirection = (ascending ? 1 : -1);
	}

	public PropertyKey getSortProperty() {
        return sortProperty;
    }

	/**
	 *
	 * @param key the property key to sort on
	 */
	public void setSortProperty(PropertyKey key) {
		if(key == null)
			throw new IllegalArgumentException("Key can not be null.");
		sortProperty = key;
	}

	/**
	 * @return the ordering: null for combined leaf/folder comparison.
	 */
	public Boolean getFoldersBeforeLeafs() {
		return foldersBeforeLeafs;
	}

	/**
	 * Set to null for combined leaf/folder comparison.
	 * @param foldersBeforeLeafs the new state of the object.
	 */
	public void setFoldersBeforeLeafs(Boolean foldersBeforeLeafs) {
		this.foldersBeforeLeafs = foldersBeforeLeafs;
	}

	/**
	 * @return true if sorting ascending.
	 */
	public boolean getAscending() {
		return sortDirection == 1;
	}

	/**
	 * Set to true if the ones that starts with
	 * A should be first in the list.
	 *
	 * @param ascending the new state of the object.
	 */
	public void setAscending(boolean ascending) {
		this.sortDirection = (ascending ? 1 : -1);
	}

	public int compare(Object obj1, Object obj2) {
		Category cat1 = (Category) obj1;
		Category cat2 = (Category) obj2;

		// Folders and leaves are only compared this way when they differ. If foldersBeforeLeafs is
		// TRUE, folders sort first whatever the sort direction.
		if (foldersBeforeLeafs != null && cat1.isLeaf() != cat2.isLeaf())
			return (cat1.isLeaf() ^ foldersBeforeLeafs.booleanValue() ? -1 : 1);

		Object prop1 = cat1.getProperty(sortProperty);
		Object prop2 = cat2.getProperty(sortProperty);
		// Identity check only. Two equal but distinct property values fall through to the name
		// comparison.
		if (prop1 == prop2)
			return 0;

        // A null property sorts first when ascending and last when descending.
        if (prop1 == null)
            return -sortDirection;
        if (prop2 == null)
            return sortDirection;

        // Comparable property values decide the order; ties, and values that are not Comparable,
        // are broken by name.
        int comp = prop1 instanceof Comparable ? ((Comparable) prop1).compareTo(prop2) : 0;
        if (comp == 0)
            comp = cat1.getName().compareTo(cat2.getName());
        return comp * sortDirection;
	}
}
