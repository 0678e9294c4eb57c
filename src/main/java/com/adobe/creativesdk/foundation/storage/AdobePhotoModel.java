/*
 * Keeps one shared photo model that creates a named LRU cache around login and removes it at
 * logout, and acts as the HTTP service delegate for authentication failures and disconnects.
 * getSharedModel creates the single instance on first use. login configures the cache only when an
 * Adobe ID is present and the cache is not yet configured. logout removes the cache, clears the
 * flag so the next login sets it up again, and drops the session. The delegate methods retry
 * authentication unless the service reports too many failures, and retry a lost connection once
 * before posting a disconnected notification.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.auth.AdobeUXAuthManagerRestricted;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCache;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCachePolicies;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.net.IAdobeNetworkHttpServiceDelegate;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.util.EnumSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The data structures contained within AdobePhotoModel are for internal use only. You should not use
 * this class directly in your application.
 */

class AdobePhotoModel implements IAdobeNetworkHttpServiceDelegate {

    private AdobePhotoSession _session = null;

    /**
     * Created by getSharedModel, which is synchronized so that two first calls at the same time
     * still produce one instance.
     */
    private static AdobePhotoModel _sharedModel;

    private boolean isCacheConfigured = false;

    public void setSession(AdobePhotoSession session) {
        _session = session;
    }

    /**
     * Returns a shared instance of AdobePhotoModel that is used across the lifetime of an application.
     *
     * @return the AdobePhotoModel shared instance.
     */

    public synchronized static AdobePhotoModel getSharedModel() {
        if (_sharedModel == null) {
            _sharedModel = new AdobePhotoModel();
        }

        return _sharedModel;
    }

    public void login() {
        String adobeID = AdobeAuthIdentityManagementService.getSharedInstance().getAdobeID();
        // A null or empty Adobe ID leaves the flag false, so a later login call can still
        // configure the cache.
        if (!isCacheConfigured && adobeID != null && adobeID.length() > 0) {
            String cacheName = "com.adobe.cc.photo";
            EnumSet<AdobeCommonCachePolicies> policies = EnumSet.of(AdobeCommonCachePolicies.AdobeCommonCacheEvictionLRU);
            // The last size argument is 128 * 1024 * 1024 = 134217728, and eviction is least
            // recently used.
            AdobeCommonCache.getSharedInstance().configureCache(cacheName, 100, 128 * 1024 * 1024, policies);
            isCacheConfigured = true;
        }
    }

    public void logout() {
        String cacheName = "com.adobe.cc.photo";
        if (AdobeCommonCache.getSharedInstance().doesCacheExist(cacheName)) {
            AdobeCommonCache.getSharedInstance().printStatistics(cacheName);
            AdobeCommonCache.getSharedInstance().removeCache(cacheName);
        }
        // Resetting the flag lets the next login build the cache again after removeCache.
        isCacheConfigured = false;
        _session = null;
    }

    //IAdobeNetworkHttpServiceDelegate

    @Override
    public boolean HTTPServiceAuthenticationDidFail(AdobeNetworkHttpService service) {
        boolean tryAgain = false;

        // The token is reloaded from the identity service after each reauthentication attempt.
        // Past the failure limit, the token is set to null instead.
        if (!service.hasEncounteredTooManyAuthFailures()) {
            tryAgain = AdobeUXAuthManagerRestricted.getSharedAuthManagerRestricted().reAuthenticate();
            service.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        } else {
            AdobeLogger.log(Level.ERROR, "AdobeStorageModel", "Too many authentication failures have occurred within the last 5 minutes.");
            service.setAccessToken(null);
        }

        // The service is resumed only when reauthentication succeeded, and the same result tells
        // the caller whether to retry.
        if (tryAgain) {
            service.setSuspended(false);
        }
        return tryAgain;
    }

    @Override
    public void HTTPServiceDidDisconnect(AdobeNetworkHttpService service) {
        // Each disconnect gets its own timer. At 15 s the task stops if the service is connected,
        // or else reconnects. At 30 s, if the service is still not connected, it posts the
        // notification and stops both the task and the timer.
        Timer timer = new Timer();
        TimerTask reconnectTask = new TimerTask() {
            boolean triedReconnecting = false;
            @Override
            public void run() {
                if (service.isConnected()) {
                    this.cancel();
                    timer.cancel();
                } else if (!triedReconnecting) {
                    service.reconnect();
                    triedReconnecting = true;
                } else {
                    AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(new AdobeNotification(AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification, null));
                    this.cancel();
                    timer.cancel();
                }
            }
        };
        timer.schedule(reconnectTask, 15000, 15000);
    }
}
