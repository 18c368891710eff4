package com.solterio.calendar.category;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyConsumerMap;
import com.solterio.util.PropertyKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node in the category tree. The tree is held by ID: a category knows the IDs of its parents and
 * children and the nodes are looked up in the {@link CategoryDepository}, so a category can have
 * several parents and a parent that is not (yet) in the depository.
 */
public class Category implements MutableTreeNode, PropertyConsumer
{
	public static final Category[] EMPTY_ARRAY = new Category[0];

	public static final PropertyKey PROP_NAME = PropertyKey.getKey("name", String.class);
	public static final PropertyKey PROP_ICON = PropertyKey.getKey("icon");
	public static final PropertyKey PROP_PARENT_IDS = PropertyKey.getKey("parentIDs", Object[].class);
	public static final PropertyKey PROP_CHILDREN_IDS = PropertyKey.getKey("childrenIDs", Object[].class);
	/** The ID and the last change, as properties for a storage mapping; the same keys as the activities'. */
	public static final PropertyKey PROP_ID_OBJECT = PropertyKey.getKey("idObject");
	public static final PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);

	private static final ListenerSet staticListeners = new ListenerSet(PropertyChangeListener.class);

	private final Object id;
	private final PropertyConsumerMap properties = new PropertyConsumerMap(8);
	private long lastModified = System.currentTimeMillis();

	/**
	 * A category with a null ID and no parents, as the root of the CategoryDepository.
	 */
	public Category()
	{
		this(null, null, (Object[]) null);
	}

	/**
	 * @param id the ID, unique in the CategoryDepository.
	 * @param name the name.
	 * @param parentId the ID of the parent. null is the depository's root.
	 */
	public Category(Object id, String name, Object parentId)
	{
		this(id, name, new Object[] {parentId});
	}

	/**
	 * A category read from a storage: the ID is the PROP_ID_OBJECT of the map, the other properties
	 * are taken as they are.
	 */
	public Category(PropertyConsumerMap properties)
	{
		this(properties.get(PROP_ID_OBJECT), null, (Object[]) null);
		this.properties.putAll(properties);
	}

	private Category(Object id, String name, Object[] parentIDs)
	{
		this.id = id;
		properties.put(PROP_NAME, name);
		properties.put(PROP_PARENT_IDS, parentIDs);
		properties.put(PROP_CHILDREN_IDS, new Object[0]);
	}

	/**
	 * Listens to property changes of all categories.
	 */
	public static void addStaticPropertyChangeListener(PropertyChangeListener l, boolean weak)
	{
		staticListeners.add(l, weak);
	}

	public Object getId()
	{
		return id;
	}

	public String getName()
	{
		return (String) getProperty(PROP_NAME);
	}

	public void setName(String name)
	{
		setProperty(PROP_NAME, name, Boolean.FALSE);
	}

	public Object[] getParentIDs()
	{
		return (Object[]) getProperty(PROP_PARENT_IDS);
	}

	public Object[] getChildrenIDs()
	{
		return (Object[]) getProperty(PROP_CHILDREN_IDS);
	}

	/**
	 * @return the parents that are in the CategoryDepository. Never null.
	 */
	public Category[] getParents()
	{
		return toExisting(getParentIDs());
	}

	/**
	 * @return all categories below this one, depth first, each parent before its children.
	 */
	public Collection getChildrenDeep()
	{
		ArrayList list = new ArrayList();
		Category[] children = toExisting(getChildrenIDs());
		for (int i = 0; i < children.length; i++) {
			list.add(children[i]);
			list.addAll(children[i].getChildrenDeep());
		}
		return list;
	}

	/**
	 * @return this category or the one below it with the ID, or null.
	 */
	Object getDeep(Object id)
	{
		if (MigUtil.equals(this.id, id))
			return this;
		Category[] children = toExisting(getChildrenIDs());
		for (int i = 0; i < children.length; i++) {
			Object c = children[i].getDeep(id);
			if (c != null)
				return c;
		}
		return null;
	}

	/**
	 * @return this category or the one above it with the ID, or null.
	 */
	public Category getDeepUpwards(Object id)
	{
		if (MigUtil.equals(this.id, id))
			return this;
		Category[] parents = getParents();
		for (int i = 0; i < parents.length; i++) {
			Category c = parents[i].getDeepUpwards(id);
			if (c != null)
				return c;
		}
		return null;
	}

	private static Category[] toExisting(Object[] ids)
	{
		if (ids == null)
			return EMPTY_ARRAY;
		ArrayList list = new ArrayList(ids.length);
		for (int i = 0; i < ids.length; i++) {
			Category c = CategoryDepository.getCategory(ids[i]);
			if (c != null)
				list.add(c);
		}
		return (Category[]) list.toArray(EMPTY_ARRAY);
	}

	/**
	 * Inserts <code>value</code> in the array property <code>key</code> at <code>index</code> (past
	 * the end appends). A value already in the array is not added again. No property event fires: the
	 * parent and child links are told by the CategoryDepository's structure events.
	 */
	public void addToArrayProperty(Object value, PropertyKey key, int index)
	{
		Object[] arr = (Object[]) getProperty(key);
		if (arr == null)
			arr = new Object[0];
		else if (MigUtil.findIndex(arr, value, false) != -1)
			return;
		setPropertySilent(key, MigUtil.addToArray(arr, value, index), Boolean.FALSE);
	}

	/**
	 * @return true if <code>value</code> was in the array property <code>key</code> and is removed.
	 */
	public boolean removeFromArrayProperty(Object value, PropertyKey key)
	{
		Object[] arr = (Object[]) getProperty(key);
		if (arr == null || MigUtil.findIndex(arr, value, false) == -1)
			return false;
		setPropertySilent(key, MigUtil.removeFromArray(arr, value, false), Boolean.FALSE);
		return true;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	/**
	 * Categories are not changed in steps, so no property of theirs is ever being adjusted.
	 */
	public boolean isAdjusting(PropertyKey key)
	{
		return false;
	}

	// Properties

	@Override
	public Object getProperty(PropertyKey key)
	{
		if (key == PROP_ID_OBJECT)
			return id;
		if (key == PROP_LAST_MODIFIED_MILLIS)
			return new Long(lastModified);
		synchronized (properties) {
			return properties.get(key);
		}
	}

	@Override
	public boolean containsProperty(PropertyKey key)
	{
		synchronized (properties) {
			return properties.containsKey(key);
		}
	}

	@Override
	public Object setProperty(PropertyKey key, Object value, Boolean validatePropertyToo)
	{
		Object old = setPropertySilent(key, value, validatePropertyToo);
		if (old != value)
			staticListeners.fireEvent(new PropertyChangeEvent(this, key.getName(), old, value));
		return old;
	}

	@Override
	public Object setPropertySilent(PropertyKey key, Object value, Boolean validatePropertyToo)
	{
		key.checkTypeOfValue(value);
		synchronized (properties) {
			return properties.put(key, value);
		}
	}

	@Override
	public Object removeProperty(PropertyKey key, Boolean validatePropertyToo)
	{
		Object old = removePropertySilent(key, validatePropertyToo);
		if (old != null)
			staticListeners.fireEvent(new PropertyChangeEvent(this, key.getName(), old, null));
		return old;
	}

	@Override
	public Object removePropertySilent(PropertyKey key, Boolean validatePropertyToo)
	{
		synchronized (properties) {
			return properties.remove(key);
		}
	}

	// TreeNode

	@Override
	public TreeNode getChildAt(int childIndex)
	{
		return CategoryDepository.getCategory(getChildrenIDs()[childIndex]);
	}

	@Override
	public int getChildCount()
	{
		Object[] ids = getChildrenIDs();
		return ids != null ? ids.length : 0;
	}

	/**
	 * @return the first parent, or null if it is not in the CategoryDepository.
	 */
	public Category getParentCategory()
	{
		return (Category) getParent();
	}

	/**
	 * @return the first parent, or null if it is not in the CategoryDepository.
	 */
	@Override
	public TreeNode getParent()
	{
		Object[] ids = getParentIDs();
		return ids != null && ids.length > 0 ? CategoryDepository.getCategory(ids[0]) : null;
	}

	@Override
	public int getIndex(TreeNode node)
	{
		Object[] ids = getChildrenIDs();
		return ids != null ? MigUtil.findIndex(ids, ((Category) node).getId(), false) : -1;
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public boolean isLeaf()
	{
		return getChildCount() == 0;
	}

	@Override
	public Enumeration children()
	{
		return new CategoryEnumeration(this, getChildrenIDs());
	}

	// MutableTreeNode

	@Override
	public void insert(MutableTreeNode child, int index)
	{
		addToArrayProperty(((Category) child).getId(), PROP_CHILDREN_IDS, index);
		child.setParent(this);
	}

	@Override
	public void remove(int index)
	{
		remove((MutableTreeNode) getChildAt(index));
	}

	@Override
	public void remove(MutableTreeNode node)
	{
		removeFromArrayProperty(((Category) node).getId(), PROP_CHILDREN_IDS);
		((Category) node).removeFromArrayProperty(id, PROP_PARENT_IDS);
	}

	@Override
	public void setUserObject(Object object)
	{
		setName(String.valueOf(object));
	}

	@Override
	public void removeFromParent()
	{
		MutableTreeNode parent = (MutableTreeNode) getParent();
		if (parent != null)
			parent.remove(this);
	}

	@Override
	public void setParent(MutableTreeNode newParent)
	{
		addToArrayProperty(((Category) newParent).getId(), PROP_PARENT_IDS, Integer.MAX_VALUE);
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
