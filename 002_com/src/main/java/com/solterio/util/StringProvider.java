package com.solterio.util;

/**
 * Interface for a list if messages.
 */
public interface StringProvider
{
	/**
	 * Returns the message at <code>index</code>. The index must be less
	 * than the value returned in {@link #getStringCount()}.
	 *
	 * @param index The index of the message to return.
	 * @return The message.
	 */
	String getString(int index);


	/**
	 * Returns the number of messages in this provider.
	 * @return The number of messages.
	 */
	int getStringCount();


}
