/*
 * Reads and writes booleans in the app's private "config" SharedPreferences, reopening them by
 * name on each call so callers only need a Context.
 */
package com.valreto.amazingJapan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean settings of the app, such as "ads" (true once the remove-ads purchase is made), kept in
 * the private "config" preferences.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, while the new value can be read at once.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
