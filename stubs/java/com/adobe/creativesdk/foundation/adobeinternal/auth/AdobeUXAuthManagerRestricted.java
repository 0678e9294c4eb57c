/*
 * Stand-in for the Adobe Creative SDK's sign-in manager (the SDK is not served; sign-in is a
 * service). See README.md.
 */
package com.adobe.creativesdk.foundation.adobeinternal.auth;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

public final class AdobeUXAuthManagerRestricted {

    private static final AdobeUXAuthManagerRestricted SHARED = new AdobeUXAuthManagerRestricted();

    private AdobeUXAuthManagerRestricted() {
    }

    public static AdobeUXAuthManagerRestricted getSharedAuthManagerRestricted() {
        return SHARED;
    }

    /**
     * Succeeds only while someone is signed in, and then issues a new access token.
     */
    public boolean reAuthenticate() {
        return AdobeAuthIdentityManagementService.getSharedInstance().renewAccessToken();
    }
}
