package com.evvevex.bolobolo.utils;

import android.content.Context;

/**
 * The app's one preference file.
 */
public class Constants {

    private static final String PREF_FILE = "bolobolo_pref";

    /**
     * Returns "false" when the key was never stored.
     */
    public static String retrieveSharedPreference(Context context, String key) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, "false");
    }

    public static void storeSharedPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
