/*
 * Lets a java.beans encoder rebuild a Line2D.Float by calling its four-float constructor with the
 * start and end points read back from the line.
 */
package com.solterio.util.io;

import java.awt.geom.Line2D;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class Line2DFloatPersistenceDelegate extends PersistenceDelegate {

	protected Expression instantiate(Object oldInstance, Encoder out) {
		Line2D.Float l = (Line2D.Float)oldInstance;

		return new Expression(oldInstance, oldInstance.getClass(), "new",  // NOI18N
			new Object[] {new Float(l.getX1()), new Float(l.getY1()), 
			new Float(l.getX2()), new Float(l.getY2())});
	}
}
