/*
 * Resolves every conflict between a local and a remote activity by returning the remote one; the
 * local activity and the context are ignored.
 */
package com.solterio.googledemo;

import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityResolver;

final class LatestActivityResolver implements ActivityResolver {

    @Override
    public Activity resolve(Activity localAct, Activity remoteAct, Object context) {
        return remoteAct;
    }

}
