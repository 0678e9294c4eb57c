/*
 * One callback type that joins cancel, completion, error and progress callbacks.
 */
package com.adobe.creativesdk.foundation.storage;

public interface IAdobeGenericRequestCallback<T, ET> extends IAdobeCancelCallback, IAdobeGenericCompletionCallback<T>, IAdobeGenericErrorCallback<ET>, IAdobeProgressCallback {
}
