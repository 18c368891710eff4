package com.solterio.util;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

/**
 * Resolves so marshalled PropertyKeys will be substituted to the actual keys as soon as they are unmarshalled.
 * NOTE! For the delegate to work it must be avaliable to the marshalling tools. This is done by the call
 * <code>IOUtil.setDelegate(PropertyKey.class, new PropertyKeyDelegate());</code> in the static
 * initializer in PropertyKey.
 */
final class PropertyKeyDelegate extends DefaultPersistenceDelegate
{
	/**
	 * Instantiate the delegate.
	 *
	 * @param oldInstance The instance to create representation for.
	 * @param out         The code stream.
	 * @return An expression that calls <code>getKey</code> with the key's name.
	 */
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		// Encodes a call to the static PropertyKey.getKey with the key's name, which toString
		// returns. Decoding therefore yields the registered instance.
		return new Expression(oldInstance, oldInstance.getClass(), "getKey", new Object[]{oldInstance.toString()});
	}
}
