/*
 * Stand-in for the Adobe Creative SDK's cache registry (the SDK is not served). It keeps the
 * configured caches by name with their settings; it stores no cached data. See README.md.
 */
package com.adobe.creativesdk.foundation.internal.cache;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public final class AdobeCommonCache {

    private static final AdobeCommonCache SHARED = new AdobeCommonCache();

    private final Map<String, String> caches = new HashMap<>();

    private AdobeCommonCache() {
    }

    public static AdobeCommonCache getSharedInstance() {
        return SHARED;
    }

    public synchronized void configureCache(String name, int memoryCacheSize, long diskCacheSize,
                                            EnumSet<AdobeCommonCachePolicies> policies) {
        caches.put(name, "memory " + memoryCacheSize + ", disk " + diskCacheSize + " bytes, " + policies);
    }

    public synchronized boolean doesCacheExist(String name) {
        return caches.containsKey(name);
    }

    public synchronized void printStatistics(String name) {
        System.out.println("Cache " + name + ": " + caches.get(name));
    }

    public synchronized void removeCache(String name) {
        caches.remove(name);
    }
}
