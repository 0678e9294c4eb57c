/*
 * Stand-in for the Adobe Creative SDK's identity service (the SDK is not served; sign-in is a
 * service). Nobody is signed in until signIn, which only tests call. See README.md.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import java.util.UUID;

public final class AdobeAuthIdentityManagementService {

    private static final AdobeAuthIdentityManagementService SHARED = new AdobeAuthIdentityManagementService();

    private String adobeID;
    private String accessToken;

    private AdobeAuthIdentityManagementService() {
    }

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return SHARED;
    }

    /**
     * Signs in adobeID with a new access token; null signs out.
     */
    public synchronized void signIn(String adobeID) {
        this.adobeID = adobeID;
        this.accessToken = null;
        renewAccessToken();
    }

    public synchronized String getAdobeID() {
        return adobeID;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /**
     * A new access token for whoever is signed in; false when nobody is.
     */
    public synchronized boolean renewAccessToken() {
        if (adobeID == null) {
            return false;
        }
        accessToken = UUID.randomUUID().toString();
        return true;
    }
}
