/*
 * Converts one property of a PropertyConsumer to and from an XML string using the JavaBeans
 * XMLEncoder and XMLDecoder. Writing encodes the property value into a buffer shared by calls on
 * this instance and returns it as UTF-8 text; reading decodes such text and sets the property
 * without notification. A null property is stored as an empty string, and reading skips text that
 * is too short, so a stored null leaves the property unchanged.
 */
package com.solterio.dbconnect.mappings;

import com.solterio.util.PropertyConsumer;
import com.solterio.util.PropertyKey;
import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Mapping that uses a XMLEncoder/XMLDecoder to set and get the specified property. Stores the result as a java.lang.String.
 */
public class XMLDelegateMapping extends PropertyKeyMapping
{
	static
	{
		IOUtil.setDelegate(XMLDelegateMapping.class, new DefaultPersistenceDelegate(new String[]{"name","mappingType","propertyKey"}));
	}

	/**
	 * Reused across writes and cleared before each encode; marked transient and not among the
	 * delegate's constructor properties, so it is never persisted.
	 */
	private final transient ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);

// ------------------------------------------------- Constructor(s) ---------------------------------------------------------------------

	public XMLDelegateMapping(String name, int mappingType, PropertyKey propertyKey)
	{
		super(name, mappingType, PRE_DEF_XML, propertyKey);
	}

// ------------------------------------------------ Converting Methods ------------------------------------------------------------------

	public Object getColumnValueToStorage(PropertyConsumer consumer)
	{
		Object obj = consumer.getProperty(getPropertyKey());
		if(obj == null)
			return "";
		else
		{
			buffer.reset();
			XMLEncoder encoder = new XMLEncoder(buffer);
			IOUtil.addDelegates(encoder);
			encoder.writeObject(obj);
			// Closing the encoder flushes the finished XML into the buffer, so it must come before
			// toByteArray.
			encoder.close();
			return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public void setPropertyValueFromStorage(Object obj, PropertyConsumer consumer)
	{
		if(obj != null)
		{
			String str = obj.toString();
			// Trimmed text of ten characters or fewer is skipped, which covers the empty string
			// written for a null value; the property then keeps its current value.
			if(str.trim().length() > 10)
			{
				XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8)));
				Object decoded = decoder.readObject();
				decoder.close();
				consumer.setPropertySilent(getPropertyKey(), decoded, Boolean.FALSE);
			}
		}
	}
}
