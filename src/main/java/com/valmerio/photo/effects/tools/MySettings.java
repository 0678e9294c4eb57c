package com.valmerio.photo.effects.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class MySettings {

    private SharedPreferences mySettings = null;
    private SharedPreferences.Editor editor = null;

    /**
     * The preferences file is readable only by this app.
     */
    public MySettings(Context c, String name) {
        mySettings = c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
