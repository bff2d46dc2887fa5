/*
 * Static getters and setters on one private preferences file, looked up through AppContext on each
 * call, so AppContext.init must run first.
 */
package app.box.home.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.box.home.global.AppContext;

/**
 * The app's one preferences file.
 */
public class SharedPrefUtils {
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("wifi_home", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0.
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
