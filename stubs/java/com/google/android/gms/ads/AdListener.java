/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served and no ad server can be
 * reached here). It only lets the project's code run; see README.md.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
