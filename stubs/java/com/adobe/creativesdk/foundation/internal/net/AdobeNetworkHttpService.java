/*
 * Stand-in for the Adobe Creative SDK's HTTP service (the SDK is not served and there is no server
 * to reach). It keeps its access token, whether it is suspended, whether it is connected and its
 * recent authentication failures. See README.md.
 */
package com.adobe.creativesdk.foundation.internal.net;

import java.util.ArrayDeque;
import java.util.Deque;

public class AdobeNetworkHttpService {

    private static final int MAX_AUTH_FAILURES = 3;
    private static final long AUTH_FAILURE_WINDOW_MS = 5 * 60 * 1000;

    private final Deque<Long> authFailures = new ArrayDeque<>();
    private String accessToken;
    private boolean suspended;
    private boolean connected = true;

    /**
     * A request was refused for its token: the service suspends its requests.
     */
    public synchronized void authenticationFailed() {
        authFailures.addLast(System.currentTimeMillis());
        suspended = true;
    }

    /**
     * More than MAX_AUTH_FAILURES failures within the last five minutes.
     */
    public synchronized boolean hasEncounteredTooManyAuthFailures() {
        long since = System.currentTimeMillis() - AUTH_FAILURE_WINDOW_MS;
        while (!authFailures.isEmpty() && authFailures.peekFirst() < since) {
            authFailures.removeFirst();
        }
        return authFailures.size() > MAX_AUTH_FAILURES;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public synchronized void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * There is no server here to reconnect to, so the connection stays as it is.
     */
    public void reconnect() {
    }
}
