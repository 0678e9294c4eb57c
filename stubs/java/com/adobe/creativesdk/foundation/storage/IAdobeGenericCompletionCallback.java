/*
 * Stand-in for the Adobe Creative SDK's completion callback (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeGenericCompletionCallback<T> {
    void onCompletion(T result);
}
