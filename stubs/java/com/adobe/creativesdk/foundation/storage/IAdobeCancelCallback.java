/*
 * Stand-in for the Adobe Creative SDK's cancel callback (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeCancelCallback {
    void onCancellation();
}
