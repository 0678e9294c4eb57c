/*
 * Stand-in for the Facebook SDK's profile tracker (see FacebookSdk and README.md): it tracks from
 * its construction until stopTracking.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    public ProfileTracker() {
        TRACKERS.add(this);
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void profileChanged(Profile oldProfile, Profile currentProfile) {
        // Trackers run at once on the caller's thread, unlike the SDK's local broadcast.
        for (ProfileTracker tracker : new ArrayList<>(TRACKERS)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
