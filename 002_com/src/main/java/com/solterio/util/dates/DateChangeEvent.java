package com.solterio.util.dates;

import java.util.EventObject;

/**
 * Tells that a date range has changed. The type tells which range: 2 is the selected range and 4
 * the visible range of a date area.
 */
public class DateChangeEvent extends EventObject {

    private final int type;
    private final ImmutableDateRange newRange;

    /**
     * @param source The object whose range changed.
     * @param type The kind of range that changed, e.g. 2 (selection) or 4 (visible range).
     * @param newRange The new range. May be <code>null</code>, e.g. when the selection is cleared.
     */
    public DateChangeEvent(Object source, int type, DateRangeI newRange) {
        super(source);
        this.type = type;
        this.newRange = newRange != null ? newRange.getImmutable() : null;
    }

    public int getType() {
        return type;
    }

    /**
     * @return The range after the change. May be <code>null</code>.
     */
    public ImmutableDateRange getNewRange() {
        return newRange;
    }
}
