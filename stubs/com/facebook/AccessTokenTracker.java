// Stand-in for the Facebook SDK's AccessTokenTracker: reports every change of the current AccessToken while tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> TRACKERS = new ArrayList<AccessTokenTracker>();

    private boolean tracking;

    /** Tracking starts right away. */
    public AccessTokenTracker() {
        synchronized (TRACKERS) {
            TRACKERS.add(this);
            tracking = true;
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        synchronized (TRACKERS) {
            TRACKERS.remove(this);
            tracking = false;
        }
    }

    static void notifyTrackers(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> trackers;
        synchronized (TRACKERS) {
            trackers = new ArrayList<AccessTokenTracker>(TRACKERS);
        }
        for (AccessTokenTracker tracker : trackers) {
            // A tracker stopped by an earlier one in this round is skipped.
            if (tracker.tracking) {
                tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
            }
        }
    }

    /** Stops every tracker; for GraphStandIn.reset. */
    static void stopAll() {
        synchronized (TRACKERS) {
            for (AccessTokenTracker tracker : TRACKERS) {
                tracker.tracking = false;
            }
            TRACKERS.clear();
        }
    }
}
