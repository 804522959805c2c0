/*
 * Builds and posts the game's local reminder notifications. The text getters each pick one string
 * resource at random from a fixed pool per category, and the wakeup pools are split by level. The
 * caller then passes the chosen title and body to showNotification. That method routes by Android
 * version to one of two builder paths, and on API 26 and above the path first registers a channel
 * keyed by the category number. Both paths attach a category-specific large icon, a tap intent and
 * a delete intent, then post under one fixed id. All methods are static and keep no state between
 * calls.
 */
package com.game.puzzle.escape.island.story.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.game.puzzle.escape.island.story.R;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Random;

public class NotificationHelper {
    /**
     * Picks one of six titles with nextInt(6), which yields 0 to 5 and so always indexes inside
     * the six-entry list.
     */
    public static String getAnswerTitle(Context context, String answer, String firstLetters) {
        Random random = new Random();
        int type = random.nextInt(6);

        ArrayList<Integer> titles = new ArrayList<>();
        titles.add(R.string.answer_notify_title1);
        titles.add(R.string.answer_notify_title2);
        titles.add(R.string.answer_notify_title3);
        titles.add(R.string.answer_notify_title4);
        titles.add(R.string.answer_notify_title5);
        titles.add(R.string.answer_notify_title6);

        return context.getString(titles.get(type));
    }

    /**
     * Picks one of four body templates with nextInt(4) and formats the stored answer into it, so
     * the same answer can appear in different wording on separate calls.
     */
    public static String getAnswerContent(Context context, String answer, String firstLetters) {
        Random random = new Random();
        int type = random.nextInt(4);
        switch (type) {
            case 0:
                // A null answer is replaced with an empty string before formatting, so the
                // template's placeholder never receives null.
                if (answer == null) {
                    answer = "";
                }
                return context.getString(R.string.answer_notify_content_1, answer);
            case 1:
                if (answer == null) {
                    answer = "";
                }
                return context.getString(R.string.answer_notify_content_2, answer);
            case 2:
                if (answer == null) {
                    answer = "";
                }
                return context.getString(R.string.answer_notify_content_3, answer);
            case 3:
                if (answer == null) {
                    answer = "";
                }
                return context.getString(R.string.answer_notify_content_4, answer);
            // nextInt(4) only yields 0 to 3, so this branch is not taken; it exists because the
            // switch must return on every path.
            default:
                if (answer == null) {
                    answer = "";
                }
                return context.getString(R.string.answer_notify_content_4, answer);
        }
    }

    /**
     * Chooses one of three unlock titles with nextInt(3), giving indices 0 to 2.
     */
    public static String getUnlockToolTitle(Context context) {
        Random random = new Random();
        int type = random.nextInt(3);

        ArrayList<Integer> titles = new ArrayList<>();
        titles.add(R.string.unlock_tool_notify_title1);
        titles.add(R.string.unlock_tool_notify_title2);
        titles.add(R.string.unlock_tool_notify_title3);
        return context.getString(titles.get(type));
    }

    /**
     * showNtfOfType passes levels as sUnlockToolLevel minus sCurLevel, so a tool at level 12 with
     * the player on level 9 gives 3. Only the first template also receives the tool name; the
     * other three format the count alone.
     */
    public static String getUnlockToolContent(Context context, int levels, String name) {
        Random random = new Random();
        int type = random.nextInt(4);
        switch (type) {
            case 0:
                return context.getString(R.string.unlock_tool_notify_content_1, levels, name);
            case 1:
                return context.getString(R.string.unlock_tool_notify_content_2, levels);
            case 2:
                return context.getString(R.string.unlock_tool_notify_content_3, levels);
            case 3:
                return context.getString(R.string.unlock_tool_notify_content_4, levels);
            default:
                return context.getString(R.string.unlock_tool_notify_content_1, levels, name);
        }
    }

    /**
     * At level 280 or below this draws from seven titles with nextInt(7), and above 280 from the
     * other three with nextInt(3). Each bound matches its list size, so the index stays in range.
     */
    public static String getWakeupTitle(Context context, int level) {
        if (level <= 280) {
            ArrayList<Integer> titles = new ArrayList<>();
            titles.add(R.string.notify_wakeup_title1);
            titles.add(R.string.notify_wakeup_title2);
            titles.add(R.string.notify_wakeup_title3);
            titles.add(R.string.notify_wakeup_title4);
            titles.add(R.string.notify_wakeup_title5);
            titles.add(R.string.notify_wakeup_title6);
            titles.add(R.string.notify_wakeup_title7);
            Random random = new Random();
            int type = random.nextInt(7);
            return context.getString(titles.get(type));
        } else {
            ArrayList<Integer> titles = new ArrayList<>();
            titles.add(R.string.notify_wakeup_title8);
            titles.add(R.string.notify_wakeup_title9);
            titles.add(R.string.notify_wakeup_title10);
            Random random = new Random();
            int type = random.nextInt(3);
            return context.getString(titles.get(type));
        }
    }

    /**
     * Uses the same 280 split as getWakeupTitle, but title and body are drawn independently, so
     * title 2 may pair with body 5.
     */
    public static String getWakeupContent(Context context, int level) {
        if (level <= 280) {
            ArrayList<Integer> contents = new ArrayList<>();
            contents.add(R.string.notify_wakeup_content1);
            contents.add(R.string.notify_wakeup_content2);
            contents.add(R.string.notify_wakeup_content3);
            contents.add(R.string.notify_wakeup_content4);
            contents.add(R.string.notify_wakeup_content5);
            contents.add(R.string.notify_wakeup_content6);
            contents.add(R.string.notify_wakeup_content7);
            Random random = new Random();
            int type = random.nextInt(7);
            return context.getString(contents.get(type));
        } else {
            ArrayList<Integer> contents = new ArrayList<>();
            contents.add(R.string.notify_wakeup_content8);
            contents.add(R.string.notify_wakeup_content9);
            contents.add(R.string.notify_wakeup_content10);
            Random random = new Random();
            int type = random.nextInt(3);
            return context.getString(contents.get(type));
        }
    }

    /**
     * From API 26 (VERSION_CODES.O) Android shows a notification only if it belongs to a channel,
     * which is why the two paths differ.
     */
    public static void showNotification(Context context, int type, String title, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotificationWithChannel(context, type, title, message);
        } else {
            showNotificationLegacy(context, type, title, message);
        }
    }

    /**
     * Sets a ticker, auto-cancel on tap, the small icon, the category's large icon, tap and delete
     * intents, and default sound, vibration and lights.
     */
    private static void showNotificationLegacy(Context context, int type, String title,
                                               String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.nt_small);
        applyNotificationIcon(context, type, builder);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent has its
        // extras replaced, so a tap carries the category of the latest notification rather than an
        // older one.
        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, type, -1),
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, type));
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // Priority is set on the built Notification, and on these versions it decides how
        // prominently the notification appears.
        notification.priority = Notification.PRIORITY_MAX;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is used on the channel path, so posting any category replaces whatever
        // reminder is still showing.
        notificationManager.notify(211, notification);
    }

    private static void showNotificationWithChannel(Context context, int type, String title, String message) {
        // Repeats the version check so the NotificationChannel calls, which only exist on API 26
        // and above, are guarded inside this method as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(message);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is the category number as text, for example "3" for wakeup. Its
            // visible name and description are this notification's title and message. Creating a
            // channel whose id already exists does not add a second channel.
            NotificationChannel channel = new NotificationChannel(String.valueOf(type), title, importance);
            channel.setDescription(message);
            notificationManager.createNotificationChannel(channel);
            // The builder must name the channel registered just above, or API 26+ will not display
            // the notification.
            builder.setChannelId(String.valueOf(type));

            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.nt_small);
            applyNotificationIcon(context, type, builder);
            builder.setContentIntent(PendingIntent.getActivity(context, 0,
                    UnityPlayerActivity.createIntentFromNtf(context, type, -1),
                    PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setDeleteIntent(NotificationBroadcastReceiver.createDeleteIntent(context, type));
            builder.setDefaults(Notification.DEFAULT_ALL);

            Notification notification = builder.build();
            // On API 26 and above the channel's importance, not this priority field, governs how
            // the notification is presented.
            notification.priority = Notification.PRIORITY_MAX;
            notificationManager.notify(211, notification);
        }
    }

    /**
     * Sets the large image by category: the diary image for wakeup, the hint image for answer, and
     * the launcher icon for anything else, including tool unlock.
     */
    private static void applyNotificationIcon(Context context, int type, NotificationCompat.Builder builder) {
        if (type == UserNotificationManager.NTF_CATEGORY_WAKEUP) {
            if (UserNotificationManager.getCurrentLevel() <= 280) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_diary));
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_diary));
            }
        } else if (type == UserNotificationManager.NTF_CATEGORY_ANSWER) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_hint));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
    }
}
