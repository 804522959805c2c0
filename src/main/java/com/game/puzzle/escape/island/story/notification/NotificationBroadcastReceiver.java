/*
 * Closes a loop with the alarm service: scheduleCheck arms a repeating broadcast that comes back
 * here with ACTION_CHECK, and createDeleteIntent builds the broadcast a notification sends when
 * dismissed, which comes back with ACTION_DELETE. onReceive dispatches on the action alone and
 * leaves the decisions to UserNotificationManager.
 */
package com.game.puzzle.escape.island.story.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Hears a notification's dismissal, which lowers the chance of the next one, and the hourly alarm
 * that posts the due reminder while the game is not running.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_DELETE = "com.game.puzzle.escape.island.story.NTF_DELETE";
    private static final String ACTION_CHECK = "com.game.puzzle.escape.island.story.NTF_CHECK";

    public static PendingIntent createDeleteIntent(Context context, int type) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class).setAction(ACTION_DELETE);
        // A fixed action and request code 0 make every call return the same PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleCheck(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class).setAction(ACTION_CHECK);
        // It has the same request code as the delete intent, but the different action keeps the
        // two PendingIntents apart.
        PendingIntent check = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Arming again with an equal PendingIntent replaces the old alarm, so each app start
        // leaves one check. ELAPSED_REALTIME does not wake the device, and the first run comes
        // about an hour after this call.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, check);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant means a null action matches neither branch and is ignored.
        if (ACTION_DELETE.equals(intent.getAction())) {
            UserNotificationManager.ignoreNotification();
        } else if (ACTION_CHECK.equals(intent.getAction())) {
            // Zeros select shouldShowNotification's own 12-hour default.
            if (UserNotificationManager.isNotificationOn()
                    && UserNotificationManager.shouldShowNotification(context, 0, 0, 0)) {
                UserNotificationManager.showNtfOfType(UserNotificationManager.getNtfType());
            }
        }
    }
}
