/*
 * Covers the app with a full-screen splash dialog while one interstitial ad loads, when the Admob
 * flag is on. The constructor builds the ad and dialog, shows the splash only if a network is
 * connected, and requests the ad. On load the ad is shown and a timer dismisses the splash one
 * second later; on failure the splash is dismissed at once. hideSplash adds a ten-second fallback
 * dismissal, onPause removes it, and onDestroy dismisses the splash and cancels the timer. The
 * activity, ad, dialog, handler and timer sit in static fields, so each new instance overwrites
 * them.
 */
package com.valmerio.photo.effects.tools.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.valmerio.photo.effects.MainActivity;
import com.valmerio.photo.effects.R;
import com.valmerio.photo.effects.tools.MySettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class MyAds {

    private static Activity activity = null;
    public static boolean isReady = false;
    public static InterstitialAd mInterstitialAd = null;
    public static Handler handler = null;
    public static Runnable r = null;
    private ViewGroup currentView = null;

    private MySettings mySettings = null;

    private boolean addOnStart = true;

    public static Dialog dialog = null;
    private boolean isAdmob = false;
    /**
     * Epoch milliseconds six seconds after the ad request, e.g. a request at t ms gives t + 6000.
     */
    private static long endTime = 0;
    /**
     * Replaced on each ad load, so onDestroy cancels only the latest timer.
     */
    private static Timer splashTimer = null;

    public MyAds(MainActivity context, ViewGroup viewgroup, boolean Admob){
        activity = context;
        currentView = viewgroup;
        isAdmob = Admob;
        if(Admob){
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // Full-screen and made non-cancellable below, so the splash stays until one of the
            // dismiss paths runs.
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.splash);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.setCancelable(false);
            if (isNetworkAvailable())
                dialog.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.v("TAG", "onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.v("TAG", "onAdFailedToLoad");

                    // The dialog may already be closed, or never shown when offline, so the
                    // dismiss is guarded.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }

                @Override
                public void onAdOpened() {
                    Log.v("TAG", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.v("TAG", "onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    Log.v("TAG", "onAdLoaded");
                    super.onAdLoaded();
                    mInterstitialAd.show();
                    // Close the splash dialog shortly after the interstitial is shown
                    splashTimer = new Timer();
                    // The 1000 ms delay counts from scheduling; the guard skips the dismiss if
                    // onDestroy or another path closed the dialog first.
                    splashTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    },1000);
                }
            });

            // Sent even when offline; there the failed-load callback finds no splash showing.
            requestNewInterstitial();
            endTime = System.currentTimeMillis() +6000;
        }

        mySettings = new MySettings(activity, "FakeGPSAds");
    }

    /**
     * Arms the ten-second fallback only when online with Admob on; each call replaces the static
     * handler and runnable, so onPause can remove only the latest one.
     */
    public void hideSplash(){
        if (isNetworkAvailable()) {
            if (isAdmob) {
                handler = new Handler();
                r = new Runnable() {
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                };
                // Close the splash dialog after ten seconds at the latest
                handler.postDelayed(r, 10000);
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Uses the static ad, so it needs a prior constructor call with the flag on.
     */
    private static void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Leaves any pending hideSplash runnable in place; removing it is done in onPause.
     */
    public void onDestroy() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(splashTimer != null) {
            splashTimer.cancel();
        }
    }



    public void onPause() {
        // Null until hideSplash has armed the fallback, so nothing is removed before then.
        if(handler != null) {
            handler.removeCallbacks(r);
        }
    }

}
