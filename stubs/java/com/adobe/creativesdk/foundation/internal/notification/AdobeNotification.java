/*
 * Stand-in for the Adobe Creative SDK's notification (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.Map;

public class AdobeNotification {

    private final AdobeInternalNotificationID id;
    private final Map<String, Object> info;

    public AdobeNotification(AdobeInternalNotificationID id, Map<String, Object> info) {
        this.id = id;
        this.info = info;
    }

    public AdobeInternalNotificationID getId() {
        return id;
    }
}
