/*
 * Lets a java.beans encoder rebuild a Rectangle2D.Float by calling its constructor with x, y,
 * width and height read from the rectangle, each boxed as a Float.
 */
package com.solterio.util.io;

import java.awt.geom.Rectangle2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class Rectangle2DFloatPersistenceDelegate extends PersistenceDelegate {
	protected Expression instantiate(Object oldInstance, Encoder out) {
		Rectangle2D.Float r = (Rectangle2D.Float) oldInstance;

		return new Expression(oldInstance, oldInstance.getClass(), "new",  // NOI18N
				new Object[]{new Float(r.getX()), new Float(r.getY()), 
				new Float(r.getWidth()), new Float(r.getHeight())});
	}
}
