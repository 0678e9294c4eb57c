/*
 * Stand-in for the Adobe Creative SDK's notification ids (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.internal.notification;

public enum AdobeInternalNotificationID {
    AdobeStorageServiceDisconnectedNotification
}
