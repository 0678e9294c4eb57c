/*
 * Stand-in for the Adobe Creative SDK's error callback (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeGenericErrorCallback<ET> {
    void onError(ET error);
}
