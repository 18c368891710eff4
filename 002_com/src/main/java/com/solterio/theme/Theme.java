package com.solterio.theme;

import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;

import java.awt.Insets;
import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A set of named settings ("folder/sub folder/key"; keys ending with "#" hold lists). Listeners are
 * told of each changed value with a <code>PropertyChangeEvent</code> from the theme named by the key.
 */
public class Theme
{
	private final HashMap values = new HashMap();
	private final ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);

	public Theme()
	{
	}

	/**
	 * @return the value, or <code>null</code> if it is not set.
	 */
	public Object getValue(String key)
	{
		return values.get(key);
	}

	/**
	 * Sets a value and tells the listeners if it changed.
	 */
	public void setValue(String key, Object value)
	{
		Object old = values.put(key, value);
		if(!MigUtil.equals(old, value))
			listeners.fireEvent(new PropertyChangeEvent(this, key, old, value));
	}

	public int getInt(String key)
	{
		return ((Number)getValue(key)).intValue();
	}

	public Integer getInteger(String key)
	{
		return (Integer)getValue(key);
	}

	public long getLong(String key)
	{
		return ((Number)getValue(key)).longValue();
	}

	/**
	 * @return if the value is <code>Boolean.TRUE</code>.
	 */
	public boolean getBool(String key)
	{
		return Boolean.TRUE.equals(getValue(key));
	}

	public Paint getPaint(String key)
	{
		return (Paint)getValue(key);
	}

	public Insets getInsets(String key)
	{
		return (Insets)getValue(key);
	}

	/**
	 * @param emptyIfNotSet if an empty list, rather than <code>null</code>, is returned for a list
	 * that is not set.
	 * @return the list, not to be changed.
	 */
	public List getList(String key, boolean emptyIfNotSet)
	{
		List list = (List)getValue(key);
		if(list == null)
			return emptyIfNotSet ? Collections.EMPTY_LIST : null;
		return Collections.unmodifiableList(new ArrayList(list));
	}

	/**
	 * @param weak if the listener is only weakly referenced.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l, boolean weak)
	{
		listeners.add(l, weak);
	}

	/**
	 * Removes a listener from the theme of a context, if there is such a theme.
	 */
	public static void removePropertyChangeListener(String context, PropertyChangeListener l)
	{
		Theme theme = Themes.getTheme(context);
		if(theme != null)
			theme.listeners.remove(l);
	}
}
