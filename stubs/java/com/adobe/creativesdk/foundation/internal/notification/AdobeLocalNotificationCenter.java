/*
 * Stand-in for the Adobe Creative SDK's notification center (the SDK is not served): it hands each
 * posted notification to the observers of its id. See README.md.
 */
package com.adobe.creativesdk.foundation.internal.notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public final class AdobeLocalNotificationCenter {

    private static final AdobeLocalNotificationCenter DEFAULT = new AdobeLocalNotificationCenter();

    private final List<AdobeInternalNotificationID> ids = new ArrayList<>();
    private final List<Observer> observers = new ArrayList<>();

    private AdobeLocalNotificationCenter() {
    }

    public static AdobeLocalNotificationCenter getDefaultNotificationCenter() {
        return DEFAULT;
    }

    public synchronized void addObserver(AdobeInternalNotificationID id, Observer observer) {
        ids.add(id);
        observers.add(observer);
    }

    public synchronized void postNotification(AdobeNotification notification) {
        for (int i = 0; i < observers.size(); i++) {
            if (ids.get(i) == notification.getId()) {
                observers.get(i).update(null, notification);
            }
        }
    }
}
