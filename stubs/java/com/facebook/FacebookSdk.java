/*
 * Stand-in for the Facebook SDK (not served here; sign-in and the Graph API are services that
 * can't be had). The stand-in signs in one local account kept in a folder, and its Graph answers
 * come from that folder. See README.md.
 */
package com.facebook;

import android.content.Context;

import java.io.File;

public final class FacebookSdk {

    /**
     * System property naming the local account's folder: picture.jpg, cover.jpg and one subfolder
     * of images for each album.
     */
    public static final String GRAPH_DIR_PROPERTY = "facebook.graph.dir";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * A new application is a new process, so the SDK's state starts empty for it.
     */
    public static synchronized void sdkInitialize(Context context) {
        Context application = context.getApplicationContext();
        if (application != applicationContext) {
            applicationContext = application;
            AccessToken.current = null;
            Profile.current = null;
            ProfileTracker.TRACKERS.clear();
        }
    }

    /**
     * The account's folder, or null when the property is not set or names no folder.
     */
    public static File getGraphDir() {
        String path = System.getProperty(GRAPH_DIR_PROPERTY);
        File dir = path == null ? null : new File(path);
        return dir != null && dir.isDirectory() ? dir : null;
    }
}
