/*
 * Saves the application context in a static field when the process starts, so static code can
 * reach it. It also holds a NavigationView handed over through setNavigationView.
 */
package com.valmerio.photo.effects;

import android.app.Application;
import android.content.Context;
import android.support.design.widget.NavigationView;

/**
 * Keeps the application context for code that has no Context of its own (MainActivity.showHashKey),
 * and the drawer that MainActivity hands over before it opens the editor.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate has run. It holds the application context, which lasts as long as the
     * process.
     */
    private static Context appContext;
    private static NavigationView navigationView;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setNavigationView(NavigationView view) {
        navigationView = view;
    }
}
