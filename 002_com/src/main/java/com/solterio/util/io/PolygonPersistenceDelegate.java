/*
 * Encodes a Polygon as a constructor call with its x and y arrays and npoints, which tells the
 * constructor how many entries of those arrays are in use.
 */
package com.solterio.util.io;

import java.awt.Polygon;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class PolygonPersistenceDelegate extends PersistenceDelegate
{
	@Override
	protected Expression instantiate(Object oldInstance, Encoder out)
	{
		Polygon polygon = (Polygon) oldInstance;
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{polygon.xpoints, polygon.ypoints, new Integer(polygon.npoints)});
	}
}
