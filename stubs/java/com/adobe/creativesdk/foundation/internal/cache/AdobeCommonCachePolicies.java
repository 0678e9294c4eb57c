/*
 * Stand-in for the Adobe Creative SDK's cache policies (the SDK is not served). See README.md.
 */
package com.adobe.creativesdk.foundation.internal.cache;

public enum AdobeCommonCachePolicies {
    AdobeCommonCacheEvictionLRU
}
