/*
 * Stand-in for the Adobe Creative SDK's log levels (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.internal.utils.logging;

public enum Level {
    ERROR
}
