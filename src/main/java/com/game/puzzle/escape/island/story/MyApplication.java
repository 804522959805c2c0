/*
 * Sets up process-wide state at start: it stores itself in the static instance, loads the
 * notification state and arms the hourly check, while getPreferences hands out the app's default
 * shared preferences.
 */
package com.game.puzzle.escape.island.story;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.game.puzzle.escape.island.story.notification.NotificationBroadcastReceiver;
import com.game.puzzle.escape.island.story.notification.UserNotificationManager;

public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserNotificationManager.Init();
        NotificationBroadcastReceiver.scheduleCheck(this);
    }

    /**
     * The same file PreferenceHelper uses, so keys such as last_play_time are shared between them.
     */
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
