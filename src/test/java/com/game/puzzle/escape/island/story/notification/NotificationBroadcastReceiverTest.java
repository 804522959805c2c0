/*
 * Robolectric tests that fire NotificationBroadcastReceiver through its real PendingIntents,
 * meaning the alarm registered at app start and a posted notification's delete intent. They then
 * check what is posted and the stored notif_probability.
 */
package com.game.puzzle.escape.island.story.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.game.puzzle.escape.island.story.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {
    private static NotificationManager manager() {
        return (NotificationManager) MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void fireCheck() throws Exception {
        AlarmManager alarms = (AlarmManager) MyApplication.instance.getSystemService(Context.ALARM_SERVICE);
        // Sending the PendingIntent only queues the broadcast on the main looper, and idle
        // delivers it.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hourlyCheckPostsTheDueReminderUnlessTurnedOff() throws Exception {
        // A first argument of 2 selects the answer category.
        UserNotificationManager.recordCurrentStatus(2, 0, 0, 0, 12, "SHELL", "SH", 0, "");
        MyApplication.instance.getPreferences().edit()
                .putLong("last_play_time", System.currentTimeMillis() - 13 * 3600000L).commit();

        UserNotificationManager.setIsNotificationOn(0);
        fireCheck();
        assertNull(shadowOf(manager()).getNotification(211));

        UserNotificationManager.setIsNotificationOn(1);
        fireCheck();
        Notification posted = shadowOf(manager()).getNotification(211);
        // The channel id is the category number as text, so this checks which kind was posted.
        assertEquals(String.valueOf(UserNotificationManager.NTF_CATEGORY_ANSWER), posted.getChannelId());
    }

    @Test
    public void dismissalLowersTheChanceDownToTheFloor() throws Exception {
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_WAKEUP);
        Notification notification = shadowOf(manager()).getNotification(211);

        notification.deleteIntent.send();
        // One dismissal leaves the chance at 0.7.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.7f, MyApplication.instance.getPreferences().getFloat("notif_probability", 0), 1e-6);

        for (int i = 0; i < 10; i++) {
            // Each send only queues a broadcast, and the idle below delivers all ten together.
            notification.deleteIntent.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Ten more dismissals stop at the 0.1 floor instead of going lower.
        assertEquals(0.1f, MyApplication.instance.getPreferences().getFloat("notif_probability", 0), 1e-6);
    }
}
