package com.solterio.dbconnect;

import java.util.EventListener;

/**
 * Implementations decide the outcome by calling setActionToTake on the event passed in.
 */
public interface ConcurrentUpdateListener extends EventListener
{
    /**
     * Gives the user the possibility to alter the response to a concurrent update.
     *
     * @param event event holding all needed informations. Action to take should be set.
     */
    public void cuncurrentUpdateOccured(ConcurrentUpdateEvent event);
}
