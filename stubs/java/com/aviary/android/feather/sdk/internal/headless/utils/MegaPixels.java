/*
 * Stand-in for the Aviary editor SDK's output sizes (the SDK is not served). See README.md.
 */
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
    Mp30
}
