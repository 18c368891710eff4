package com.solterio.util.io;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.util.TimeZone;

/**
 * The JDK's time zones have no public constructor (and their package is closed from Java 9), so
 * they are written as <code>TimeZone.getTimeZone(id)</code>.
 */
final class TimeZonePersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		return new Expression(oldInstance, TimeZone.class, "getTimeZone", new Object[]{((TimeZone) oldInstance).getID()});
	}
}
