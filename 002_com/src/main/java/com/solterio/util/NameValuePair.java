package com.solterio.util;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.Serializable;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A NameValuePair object.
 * <p/>
 * This class is immutable.
 *
 */
public class NameValuePair implements Serializable
{
	/**
	 * Immutable name and value. toString gives the name, and equality uses only the value.
	 */
	private final String name;
	private final Object value;

	static {
		// Lets the bean encoder rebuild instances through the two-argument constructor. It maps
		// the "name" and "value" properties to the arguments, because there are no setters.
		IOUtil.setDelegate(NameValuePair.class, new DefaultPersistenceDelegate(new String[]{"name", "value"}));
	}

	public NameValuePair(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}


	// Shortcut methods

	/**
	 * Calls {@code ((Integer) getValue()).intValue()}.<br/>
	 * This method is just here to shorten the code when used in tests.
	 * Does NOT do any instance checking!
	 *
	 * @return ((Integer) getValue()).intValue()
	 */
	public final int getValueAsInt()
	{
		// Throws ClassCastException when the value is not an Integer, and NullPointerException
		// when it is null.
		return ((Integer) getValue()).intValue();
	}

	/**
	 * Calls {@code ((Long) getValue()).longValue()}.<br/>
	 * This method is just here to shorten the code when used in tests.
	 * Does NOT do any instance checking!
	 *
	 * @return ((Long) getValue()).longValue()
	 */
	public final long getValueAsLong()
	{
		return ((Long) getValue()).longValue();
	}

	/**
	 * Calls {@code isTrue(getValue())} which in turn does {@code getValue().toString().trim().equalsIgnoreCase("true")}.
	 * This method is just here to shorten the code when used in tests and is the same as
	 * ((Boolean) getValue()).booleanValue() unless the value is a String
	 *
	 * @return {@code isTrue(getValue())}
	 */
	public final boolean getValueAsBoolean()
	{
		// A null value gives false, and so does any string other than "true".
		return MigUtil.isTrue(getValue());
	}

	/**
	 * Calls {@code getValue().toString()}.<br/>
	 * This method is just here to shorten the code when used in tests.
	 *
	 * @return {@code getValue().toString()} or null if {@code getValue()} returns null.
	 */
	public final String getValueAsString()
	{
		return value != null ? value.toString() : null;
	}

	public final Object getValue()
	{
		return value;
	}

	public final String getName()
	{
		return name;
	}

	@Override
	public final String toString()
	{
		// Only the name, which is what a combo box shows for the item.
		return this.name;
	}

	@Override
	public boolean equals(Object value)
	{
		// Names are ignored. Another pair matches on an equal value. Any other object matches when
		// it equals this value. A null argument matches a null value.
		if (value == this) return true;

		if (value == null) {
			return this.value == null;
		} else if (value instanceof NameValuePair) {
			Object value2 = ((NameValuePair) value).getValue();
			return this.value == null ? value2 == null : this.value.equals(value2);
		} else {
			return this.value != null && this.value.equals(value);
		}
	}

	@Override
	public int hashCode()
	{
		// The value's hash, as equality uses only the value.
		return value != null ? value.hashCode() : 0;
	}

	/**
	 * Iterates through all items in the combo and selects the first one
	 * that equals <code>value</code>.
	 *
	 * @param cb   The ComboBox to search in.
	 * @param value the value to search for.
	 * @return true if such an item was found. false if not.
	 */
	public static boolean selectComboBoxItem(JComboBox cb, Object value)
	{
		ComboBoxModel model = cb.getModel();
		for (int i = 0, numRows = model.getSize(); i < numRows; i++) {
			// Calls the model element's equals. For NameValuePair items, a raw value therefore
			// matches the item holding that value. A null model element throws
			// NullPointerException.
			if (model.getElementAt(i).equals(value)) {
				cb.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}


	// Search helper methods

	/**
	 * Searches through all nvps for the first one whose getValue() is identical or equal to value.
	 * Does not support NameValuePair instances in value.
	 *
	 * @param nvps  The NVP collection to search in.
	 * @param value The value to search for. ONLY nvp.getValue() is considered, NOT the instance itself
	 * @return null if nothing is found.
	 */
	public static NameValuePair findByValue(NameValuePair[] nvps, Object value)
	{
		// A null value finds the first pair whose value is null.
		for (NameValuePair nvp : nvps)
			if (MigUtil.equals(value, nvp.getValue()))
				return nvp;

		return null;
	}

	/**
	 * Searches through all nvps for the first one whose getName() is identical or equal to name.
	 *
	 * @param nvps The NVP collection to search in.
	 * @param name The name to search for. ONLY nvp.getName() is considered, NOT the instance itself
	 * @return null if nothing is found.
	 */
	public static NameValuePair findByName(NameValuePair[] nvps, String name)
	{
		for (NameValuePair nvp : nvps)
			if (MigUtil.equals(name, nvp.getName()))
				return nvp;

		return null;
	}

	/**
	 * Returns the values of an NVP array.
	 *
	 * @param nvps The NVPS to extract values from.
	 * @return The values
	 */
	public static Object[] getValues(NameValuePair[] nvps)
	{
		if (nvps == null) {
			return null;
		} else {
			// Same order as nvps. A null entry in nvps throws NullPointerException.
			Object[] vals = new Object[nvps.length];
			for (int i = 0; i < vals.length; i++)
				vals[i] = nvps[i].getValue();
			return vals;
		}
	}

	/**
	 * Returns the keys (names) of an NVP array.
	 *
	 * @param nvps The NVPS to extract keys from.
	 * @return The keys
	 */
	public static String[] getKeys(NameValuePair[] nvps)
	{
		if (nvps == null) {
			return null;
		} else {
			String[] keys = new String[nvps.length];
			for (int i = 0; i < keys.length; i++)
				keys[i] = nvps[i].getName();
			return keys;
		}
	}

}
