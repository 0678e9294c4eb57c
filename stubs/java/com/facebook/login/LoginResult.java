/*
 * Stand-in for the Facebook SDK's login result (see com.facebook.FacebookSdk and README.md).
 */
package com.facebook.login;

/**
 * Carries nothing, unlike the SDK's token and permissions.
 */
public class LoginResult {

    LoginResult() {
    }
}
