/*
 * Has the XML encoder write an AtFollow as a call to AtFollow.getInstance, because its constructor
 * is private.
 */
package com.solterio.util.gfx.geometry.numbers;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class AtFollowPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		return new Expression(oldInstance, AtFollow.class, "getInstance", null);
	}
}
