/*
 * Reports notification launches and tracks foreground state: onCreate passes the ntf_type extra to
 * UserNotificationManager, onResume and onPause flip the static mIsRunning flag, and onPause
 * stores the pause time under last_play_time, which the tests backdate to fake time away.
 */
package com.game.puzzle.escape.island.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.puzzle.escape.island.story.notification.UserNotificationManager;
import com.game.puzzle.escape.island.story.util.PreferenceHelper;

/**
 * The game's launcher activity. The Unity engine's player view, which the game shows here, is not
 * part of this project.
 */
public class UnityPlayerActivity extends Activity {
    private static final String EXTRA_NTF_TYPE = "ntf_type";

    public static boolean mIsRunning;

    public static Intent createIntentFromNtf(Context context, int type, int value) {
        // Tags the launch with the type under EXTRA_NTF_TYPE so onCreate can tell a notification
        // tap from a plain launch.
        return new Intent(context, UnityPlayerActivity.class).putExtra(EXTRA_NTF_TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Launcher starts carry no such extra, so they are not reported, and the 0 default is
        // unreachable once hasExtra is true.
        if (intent != null && intent.hasExtra(EXTRA_NTF_TYPE)) {
            UserNotificationManager.launchFromNotification(intent.getIntExtra(EXTRA_NTF_TYPE, 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunning = false;
        // apply saves in the background, but the new value can be read at once from the default
        // preferences.
        PreferenceHelper.putLong(this, "last_play_time", System.currentTimeMillis());
    }
}
