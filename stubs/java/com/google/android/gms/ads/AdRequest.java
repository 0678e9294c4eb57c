/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served and no ad server can be
 * reached here). It only lets the project's code run; see README.md.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Has no setters, unlike the SDK's Builder.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
