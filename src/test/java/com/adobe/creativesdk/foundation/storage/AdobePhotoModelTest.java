/*
 * Checks how AdobePhotoModel reacts to the sign-in state and to its HTTP service. Login sets up
 * the photo cache only for a signed-in user. An authentication failure below a threshold refreshes
 * the token and resumes the service. A disconnect checks the service again at 15 s and sends a
 * disconnected notification at 30 s. The identity service and the cache are shared singletons, so
 * each test sets the sign-in state it needs first. RecordingService takes the model's calls in
 * place of the network and records them.
 */
package com.adobe.creativesdk.foundation.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.cache.AdobeCommonCache;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpService;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AdobePhotoModelTest {

    private static final String CACHE = "com.adobe.cc.photo";

    private final AdobeAuthIdentityManagementService identity = AdobeAuthIdentityManagementService.getSharedInstance();
    private final AdobeCommonCache cache = AdobeCommonCache.getSharedInstance();

    /**
     * Records what the model asks of the service, and when.
     */
    private static class RecordingService extends AdobeNetworkHttpService {
        final List<String> calls = new ArrayList<>();
        String token = "old";
        /**
         * A Boolean rather than a boolean, so null shows that setSuspended was never called.
         */
        Boolean suspended;

        @Override
        public synchronized void setAccessToken(String accessToken) {
            token = accessToken;
        }

        @Override
        public synchronized void setSuspended(boolean suspended) {
            this.suspended = suspended;
        }

        @Override
        public synchronized boolean isConnected() {
            calls.add("isConnected");
            // Still answers with the connected state set through setConnected, so the model sees
            // the state the test chose.
            return super.isConnected();
        }

        @Override
        public synchronized void reconnect() {
            // Only recorded, so reconnecting never changes the connected state.
            calls.add("reconnect");
        }
    }

    @Test
    public void loginConfiguresThePhotoCacheOnceForASignedInUserAndLogoutRemovesIt() {
        AdobePhotoModel model = new AdobePhotoModel();
        // With no user signed in, neither logout nor login may create the cache.
        identity.signIn(null);
        model.logout();
        assertFalse(cache.doesCacheExist(CACHE));
        model.login();
        assertFalse(cache.doesCacheExist(CACHE));

        identity.signIn("someone@example.com");
        model.setSession(new AdobePhotoSession());
        model.login();
        assertTrue(cache.doesCacheExist(CACHE));
        // After the cache is removed by hand, a second login does not create it again. The cache
        // is set up once per login session.
        cache.removeCache(CACHE);
        model.login();
        assertFalse(cache.doesCacheExist(CACHE));

        // Logout ends the session, so the next login sets the cache up again, and the final logout
        // removes it.
        model.logout();
        model.login();
        assertTrue(cache.doesCacheExist(CACHE));
        model.logout();
        assertFalse(cache.doesCacheExist(CACHE));
    }

    @Test
    public void authenticationFailureReauthenticatesAndResumesBelowTheThreshold() {
        identity.signIn("someone@example.com");
        RecordingService service = new RecordingService();
        // A single counted failure is below the threshold, so the model hands over the identity's
        // current token and resumes the service.
        service.authenticationFailed();

        assertTrue(new AdobePhotoModel().HTTPServiceAuthenticationDidFail(service));

        assertEquals(identity.getAccessToken(), service.token);
        assertFalse(service.suspended);
    }

    @Test
    public void authenticationFailureDoesNotResumeWhenSignedOutOrAfterTooManyFailures() {
        // Signed out, the model gives up at once and never calls setSuspended.
        identity.signIn(null);
        RecordingService signedOut = new RecordingService();
        signedOut.authenticationFailed();
        assertFalse(new AdobePhotoModel().HTTPServiceAuthenticationDidFail(signedOut));
        assertNull(signedOut.suspended);

        identity.signIn("someone@example.com");
        String token = identity.getAccessToken();
        RecordingService failing = new RecordingService();
        // Four failures pass the threshold. The model returns false, clears the service's token
        // from "old" to null, leaves it suspended as it was, and does not touch the identity's
        // token.
        for (int i = 0; i < 4; i++) {
            failing.authenticationFailed();
        }
        assertFalse(new AdobePhotoModel().HTTPServiceAuthenticationDidFail(failing));
        assertNull(failing.token);
        assertNull(failing.suspended);
        assertEquals(token, identity.getAccessToken());
    }

    @Test
    public void disconnectReconnectsAt15sAndNotifiesAt30sUnlessConnectedAgain() throws Exception {
        final List<Long> notifiedAt = new ArrayList<>();
        final CountDownLatch notified = new CountDownLatch(1);
        // Records the time of each disconnected notification. The latch lets the test wait for the
        // first one.
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().addObserver(
                AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification,
                (observable, notification) -> {
                    notifiedAt.add(System.currentTimeMillis());
                    notified.countDown();
                });
        RecordingService down = new RecordingService();
        RecordingService back = new RecordingService();
        // Both services start disconnected, but back comes up again before the 15 s check.
        down.setConnected(false);
        back.setConnected(false);
        AdobePhotoModel model = new AdobePhotoModel();

        long started = System.currentTimeMillis();
        model.HTTPServiceDidDisconnect(down);
        model.HTTPServiceDidDisconnect(back);
        // Waits 14 s, just short of the 15 s check, so the model has not yet asked down anything.
        Thread.sleep(14000);
        back.setConnected(true);
        assertEquals(List.of(), down.calls);

        // Allows up to 20 more seconds for the notification, then one more second so a second
        // notification would be caught.
        assertTrue(notified.await(20, TimeUnit.SECONDS));
        Thread.sleep(1000);
        assertEquals(1, notifiedAt.size());
        // At least 30 s after the disconnect, with 100 ms left for timer slack.
        assertTrue(notifiedAt.get(0) - started >= 29900);
        // down is asked at 15 s, is still down and gets a reconnect, then is asked again at 30 s
        // and causes the single notification. back answers connected at 15 s and is not asked
        // again.
        assertEquals(List.of("isConnected", "reconnect", "isConnected"), down.calls);
        assertEquals(List.of("isConnected"), back.calls);
    }
}
