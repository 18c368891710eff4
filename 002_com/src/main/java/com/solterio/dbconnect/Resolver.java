package com.solterio.dbconnect;

import com.solterio.util.PropertyConsumer;

import java.io.Serializable;

/**
 * A class that implements this interface can modify the result set from a read query.
 */
public interface Resolver extends Serializable {
	/**
	 * Implementations must be serializable, as this interface extends Serializable.
	 */
	public void resolve(PropertyConsumer consumer);
}
