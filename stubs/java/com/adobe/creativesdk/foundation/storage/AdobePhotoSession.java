/*
 * Stand-in for the Adobe Creative SDK's photo session (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.storage;

public class AdobePhotoSession {
}
