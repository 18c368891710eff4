/*
 * Lets a java.beans encoder rebuild a MatteBorder through a two-argument constructor, taking the
 * insets plus either the tile icon or the matte color.
 */
package com.solterio.util.io;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

import javax.swing.border.MatteBorder;

final class MatteBorderPersistenceDelegate extends PersistenceDelegate {
    protected Expression instantiate(Object oldInstance, Encoder out) {
        MatteBorder       mb = (MatteBorder)oldInstance;

        // A tile icon takes precedence, and the color is written only when no icon is set.
        if (mb.getTileIcon() != null) {
            return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {mb.getBorderInsets(), mb.getTileIcon()}); // NOI18N
        } else {
            return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {mb.getBorderInsets(), mb.getMatteColor()}); // NOI18N
        }
    }
}
