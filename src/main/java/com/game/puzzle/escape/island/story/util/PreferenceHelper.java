/*
 * Static wrappers for long values in the app's default shared preferences.
 */
package com.game.puzzle.escape.island.story.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static long getLong(Context context, String key) {
        // A missing key reads as 0, which is the epoch.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }
}
