/*
 * Stand-in for the Adobe Creative SDK's logger (the SDK is not served): it writes to standard
 * error. See README.md.
 */
package com.adobe.creativesdk.foundation.internal.utils.logging;

public final class AdobeLogger {

    private AdobeLogger() {
    }

    public static void log(Level level, String tag, String message) {
        System.err.println(level + " " + tag + ": " + message);
    }
}
