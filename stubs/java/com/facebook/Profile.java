/*
 * Stand-in for the Facebook SDK's profile of the signed-in account (see FacebookSdk and README.md).
 */
package com.facebook;

import android.net.Uri;

import java.io.File;

public final class Profile {

    static Profile current;

    private final File accountDir;

    /**
     * Takes a folder, unlike the SDK's constructor, which takes the user's id and names.
     */
    public Profile(File accountDir) {
        this.accountDir = accountDir;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Tells every ProfileTracker when the profile changes.
     */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) {
            ProfileTracker.profileChanged(old, profile);
        }
    }

    /**
     * The account's picture.jpg, whatever the size asked.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.fromFile(new File(accountDir, "picture.jpg"));
    }
}
