/*
 * Stand-in for the Facebook SDK's login manager (see com.facebook.FacebookSdk and README.md). It
 * signs in the local account of FacebookSdk.getGraphDir(), and reports an error when there is none.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.io.File;
import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callbackManager is ignored, and results skip the SDK's onActivityResult routing.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The result reaches the registered callback on the main looper, as the SDK delivers it.
     */
    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        final File account = FacebookSdk.getGraphDir();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onError(new FacebookException("No Facebook account: set "
                            + FacebookSdk.GRAPH_DIR_PROPERTY + " to its folder"));
                    return;
                }
                // Every permission asked is granted, where the SDK asks the user.
                AccessToken.setCurrentAccessToken(new AccessToken(permissions));
                Profile.setCurrentProfile(new Profile(account));
                callback.onSuccess(new LoginResult());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
