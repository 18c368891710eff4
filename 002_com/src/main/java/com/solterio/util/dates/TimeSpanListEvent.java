package com.solterio.util.dates;

import java.util.EventObject;

/**
 * Tells what happened to the time spans of a list. Types: 0 refresh, 2 update, 3 add, 4 remove.
 */
public class TimeSpanListEvent extends EventObject {

    private final int type;
    private final TimeSpan[] timeSpans;

    public TimeSpanListEvent(Object source, int type, TimeSpan[] timeSpans) {
        super(source);
        this.type = type;
        this.timeSpans = timeSpans;
    }

    /**
     * @return The spans that the event is about.
     */
    public TimeSpan[] getTimeSpans() {
        return timeSpans;
    }

    public int getType() {
        return type;
    }
}
