package com.solterio.calendar.decorators;

/**
 * Something that paints in a layer. Lower layers are painted first.
 */
public interface Decorator {

    public int getLayerIndex();
}
