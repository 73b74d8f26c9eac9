/*
 * A thin static wrapper over the SharedPreferences file bravonor_adsdk. put and get are aliases of
 * putString and getString. Writes use apply, so the change is visible to later reads at once while
 * the disk write happens later.
 */
package com.bravonor.game.adsdk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own SharedPreferences. */
public class AdPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bravonor_adsdk", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, not null.
        return prefs(context).getString(key, "");
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return prefs(context).getLong(key, 0L);
    }

    /** The number under key; 0 when none is stored there (the SDK also keeps ids as text under emptied keys). */
    public static int getInt(Context context, String key) {
        // Reads through getAll instead of getInt, so a key holding a String or Long gives 0 rather
        // than a ClassCastException. For example, "5" stored by putString reads as 0.
        Object value = prefs(context).getAll().get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
