/*
 * Settles concurrent updates by timestamp: a strictly newer remote modification aborts the update,
 * and otherwise the update is forced.
 */
package com.solterio.googledemo;

import com.solterio.dbconnect.ConcurrentUpdateEvent;
import com.solterio.dbconnect.ConcurrentUpdateListener;

final class ConcurrentUpdateResolver implements ConcurrentUpdateListener {
    @Override
    public void cuncurrentUpdateOccured(ConcurrentUpdateEvent e) {
        if (e.getRemoteLastModified() > e.getLocalLastModified()) {
            e.setActionToTake(ConcurrentUpdateEvent.ABORT_UPDATE);
        } else {
            // Equal timestamps reach this branch and also force the update.
            e.setActionToTake(ConcurrentUpdateEvent.FORCE_UPDATE);
        }
    }
}
