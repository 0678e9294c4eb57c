/*
 * Stand-in for the Adobe Creative SDK's progress callback (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeProgressCallback {
    void onProgress(double progress);
}
