/*
 * Robolectric tests of the start path and the notification tap path, checking the static flags,
 * stored preferences and alarm that MyApplication and UnityPlayerActivity leave behind.
 */
package com.game.puzzle.escape.island.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.game.puzzle.escape.island.story.notification.UserNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app the way Android does: MyApplication from the manifest, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void startsFromTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest application before the test body, so its onCreate has
        // already run.
        assertSame(app, MyApplication.instance);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The hourly interval shows the alarm that scheduleCheck set during that onCreate.
        assertEquals(AlarmManager.INTERVAL_HOUR, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UnityPlayerActivity> game =
                Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        assertTrue(UnityPlayerActivity.mIsRunning);
        // A launcher intent has no ntf_type extra, so no notification launch is reported.
        assertFalse(UserNotificationManager.isFromNotification());

        // Taken before the pause, so the stored pause time must be at least this value.
        long before = System.currentTimeMillis();
        game.pause();
        assertFalse(UnityPlayerActivity.mIsRunning);
        assertTrue(MyApplication.instance.getPreferences().getLong("last_play_time", 0) >= before);
    }

    @Test
    public void tapOpensTheGameAndTheFirstOperationRestoresTheChance() throws Exception {
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_WAKEUP);
        NotificationManager manager =
                (NotificationManager) MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(211);
        // A dismissal comes first, so the chance is lowered to 0.7 before the tap.
        UserNotificationManager.ignoreNotification();

        notification.contentIntent.send();
        // Robolectric records the started activity instead of launching it, and the recorded
        // intent is then built for real.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // create alone runs onCreate, which reads the ntf_type extra.
        Robolectric.buildActivity(UnityPlayerActivity.class, tap).create();
        assertTrue(UserNotificationManager.isFromNotification());

        // The tap alone leaves the chance at 0.7; only the first operation afterwards brings it
        // back to 1.
        assertEquals(0.7f, MyApplication.instance.getPreferences().getFloat("notif_probability", 0), 1e-6);
        UserNotificationManager.recordFirstOperationFromNtf();
        assertEquals(1f, MyApplication.instance.getPreferences().getFloat("notif_probability", 0), 1e-6);
    }
}
