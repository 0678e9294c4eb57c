package com.valmerio.photo.effects.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class MySettings {

    private SharedPreferences mySettings = null;
    private SharedPreferences.Editor editor = null;

    /**
     * Mode 0 equals MODE_PRIVATE: preferences file readable only by this app.
     */
    public MySettings(Context c, String name) {
        mySettings = c.getSharedPreferences(name, 0);
    }

}
