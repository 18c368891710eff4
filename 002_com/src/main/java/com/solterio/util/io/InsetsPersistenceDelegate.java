/*
 * Lets a java.beans encoder write an Insets as a call to its four-int constructor, passing top,
 * left, bottom and right in that constructor's order.
 */
package com.solterio.util.io;

import java.awt.Insets;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

final class InsetsPersistenceDelegate extends PersistenceDelegate {
    protected Expression instantiate(Object oldInstance, Encoder out) {
        Insets in = (Insets)oldInstance;
        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {in.top, in.left, in.bottom, in.right}); // NOI18N
    }
}
