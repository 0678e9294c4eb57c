/*
 * Stand-in for the Adobe Creative SDK's HTTP service delegate (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.internal.net;

public interface IAdobeNetworkHttpServiceDelegate {

    /**
     * Returns whether the service may try its requests again.
     */
    boolean HTTPServiceAuthenticationDidFail(AdobeNetworkHttpService service);

    void HTTPServiceDidDisconnect(AdobeNetworkHttpService service);
}
