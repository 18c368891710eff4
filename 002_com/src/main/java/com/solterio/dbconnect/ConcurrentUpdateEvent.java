/*
 * Carries the id of an object whose update clashed with another change, its local and remote
 * last-modified times, and an action code. Listeners may change that code to FORCE_UPDATE or
 * ABORT_UPDATE.
 */
package com.solterio.dbconnect;

import java.util.EventObject;

public class ConcurrentUpdateEvent extends EventObject
{
    public static final int FORCE_UPDATE = 0;
    public static final int ABORT_UPDATE = 1;

    private final Object updatingObjectId;
    /**
     * This default is always replaced by the constructor argument.
     */
    private int actionToTake = ABORT_UPDATE;
    /**
     * Boxed so a time can be left null when it is not known.
     */
    private Long localLastModified = null;
    private Long remoteLastModified = null;

    public ConcurrentUpdateEvent(Object updatingObjectId, Object source, int actionToTake, Long localLastModified, Long remoteLastModified)
    {
        super(source);
        this.updatingObjectId = updatingObjectId;
        this.actionToTake = actionToTake;
        this.localLastModified = localLastModified;
        this.remoteLastModified = remoteLastModified;
    }

    public Object getUpdatingObjectID()
    {
        return updatingObjectId;
    }

    public int getActionToTake()
    {
        return actionToTake;
    }

    public void setActionToTake(int actionToTake)
    {
        this.actionToTake = actionToTake;
    }

    public Long getLocalLastModified()
    {
        return localLastModified;
    }

    public Long getRemoteLastModified()
    {
        return remoteLastModified;
    }
}
