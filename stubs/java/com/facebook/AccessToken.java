/*
 * Stand-in for the Facebook SDK's access token (see FacebookSdk and README.md).
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Setting the current token only stores it; Facebook's SDK also caches and broadcasts it.
 */
public final class AccessToken {

    static AccessToken current;

    private final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
