/*
 * Stand-in for the Facebook SDK's callback manager (see FacebookSdk and README.md). The stand-in's
 * sign-in starts no activity, so no activity result belongs to it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // This always returns false, unlike the SDK's manager, which passes a result
                    // to the callback registered for its request code and returns what that
                    // callback returns.
                    return false;
                }
            };
        }
    }
}
