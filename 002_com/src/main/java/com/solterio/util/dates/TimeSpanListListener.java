package com.solterio.util.dates;

import java.util.EventListener;

/**
 * This interface can be implemented by the user to listen to TimeSpanListEvents.
 */
public interface TimeSpanListListener extends EventListener {

    /**
     * Called with the event that describes each change to a time span list.
     */
    void timeSpanListChanged(TimeSpanListEvent event);

}
