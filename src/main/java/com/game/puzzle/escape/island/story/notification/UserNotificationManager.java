/*
 * Decides when a reminder should fire and which kind to show, using progress passed to
 * recordCurrentStatus. Progress and the firing chance are mirrored in static fields and in the
 * app's SharedPreferences, and Init reloads the fields, so it has to run before the other calls
 * after a restart. shouldShowNotification checks idle time and allows one random roll per day.
 * getNtfType then picks the category, and showNtfOfType gets the text from NotificationHelper and
 * posts it. Each ignoreNotification call cuts the chance by 30%, down to 0.1. The chance returns
 * to 1 when recordFirstOperationFromNtf follows launchFromNotification.
 */
package com.game.puzzle.escape.island.story.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;
import com.game.puzzle.escape.island.story.util.PreferenceHelper;
import com.game.puzzle.escape.island.story.util.Utility;

import java.util.Random;

public class UserNotificationManager {
    /**
     * The chance that a due check fires, kept between 0.1 and 1 by the methods here; it is 1 when
     * nothing is stored.
     */
    private static float sNextNotificationChance;
    private static int sIllegal;
    private static int sWrongCount;
    private static int sHintCount;
    private static int sBalance;
    private static int sUnlockToolLevel;
    private static String sUnlockToolName;
    private static int sCurLevel;
    private static String sAnswer;
    private static String sLetters;

    /**
     * Marks that a roll has happened in this process. Init clears it, so the first check after a
     * restart may roll again on a day already used.
     */
    private static boolean sCalculatedProbability = false;

    /**
     * NotificationHelper also uses these category codes as channel ids and to choose the large
     * icon.
     */
    public final static int NTF_CATEGORY_ANSWER = 1;
    public final static int NTF_CATEGORY_TOOL_UNLOCK = 2;
    public final static int NTF_CATEGORY_WAKEUP = 3;
    private static int sNotifyType;

    /**
     * The keys and defaults here must match those written by recordCurrentStatus and
     * reduceProbability. Init also clears sIsFromNotification, so launchFromNotification only
     * takes effect when called after Init.
     */
    public static void Init() {
        SharedPreferences preferences = MyApplication.instance.getPreferences();
        sIsFromNotification = false;
        sCalculatedProbability = false;
        sNextNotificationChance = preferences.getFloat("notif_probability", 1f);
        sIllegal = preferences.getInt("notif_miss_count", 0);
        sWrongCount = preferences.getInt("notif_wrong_count", 0);
        sHintCount = preferences.getInt("notif_use_hint", 0);
        sUnlockToolLevel = preferences.getInt("unlock_tool_level", 0);
        sUnlockToolName = preferences.getString("unlock_tool_name", "");
        sLetters = preferences.getString("notif_letters", "");
        sAnswer = preferences.getString("notif_answer", "");
        sCurLevel = preferences.getInt("notif_cur_level", 0);
        sBalance = preferences.getInt("notif_balance", 0);
    }

    /**
     * Returns true only when the game activity is not running, the idle time exceeds the limit, no
     * roll has been made today, and a random float falls below the chance. For example, minLevel
     * 10, beforeMinHour 6, afterMinHour 24 and sCurLevel 5 give 6 hours. Any zero or negative
     * argument falls back to 12 hours.
     */
    public static boolean shouldShowNotification(Context ctx, int minLevel, int beforeMinHour,
                                                 int afterMinHour) {
        SharedPreferences preferences = MyApplication.instance.getPreferences();
        // With no stored play time the default of 0 makes the elapsed time huge, so the idle
        // condition passes.
        long lastTimeMillisecs = preferences.getLong("last_play_time", 0);

        long limitTime;
        if (minLevel > 0 && beforeMinHour > 0 && afterMinHour > 0) {
            if (sCurLevel < minLevel) {
                limitTime = DateUtils.HOUR_IN_MILLIS * beforeMinHour;
            } else {
                limitTime = DateUtils.HOUR_IN_MILLIS * afterMinHour;
            }
        } else {
            limitTime = 12 * DateUtils.HOUR_IN_MILLIS; // 默认12小时
        }

        if (!UnityPlayerActivity.mIsRunning && System.currentTimeMillis() - lastTimeMillisecs > limitTime) {
            // The day stamp is written before the roll, so a losing roll still uses up that day.
            if (!sCalculatedProbability || !Utility.isSameDay(PreferenceHelper.getLong(ctx, "last_calc_probability"), System.currentTimeMillis())) {
                sCalculatedProbability = true;

                // 记录计算日期
                PreferenceHelper.putLong(ctx, "last_calc_probability", System.currentTimeMillis());

                // 根据概率来随机
                Random random = new Random();
                // nextFloat returns a value from 0 up to but not including 1. A chance of 1
                // therefore always passes, and 0.1 passes about one time in ten.
                if (random.nextFloat() < sNextNotificationChance) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The checks run in order: 5 or more illegal, 2 or more wrong, or any hint use each select the
     * answer reminder, and otherwise wakeup is chosen. Tool unlock can only be shown by passing it
     * to showNtfOfType directly.
     */
    public static int getNtfType() {
        if (sIllegal >= 5) {
            return NTF_CATEGORY_ANSWER;
        } else if (sWrongCount >= 2) {
            return NTF_CATEGORY_ANSWER;
        } else if (sHintCount > 0) {
            return NTF_CATEGORY_ANSWER;
        } else {
            return NTF_CATEGORY_WAKEUP;
        }
    }

    public static int getCurrentLevel() {
        return sCurLevel;
    }

    /**
     * Any type other than 1 or 2 gets wakeup text. The type is still passed to NotificationHelper
     * unchanged, so the channel and icon follow that number.
     */
    public static void showNtfOfType(int type) {
        String title, message;
        switch (type) {
            case NTF_CATEGORY_ANSWER:
                title = NotificationHelper.getAnswerTitle(MyApplication.instance, sAnswer, sLetters);
                message = NotificationHelper.getAnswerContent(MyApplication.instance, sAnswer, sLetters);
                NotificationHelper.showNotification(MyApplication.instance, type, title, message);
                break;
            case NTF_CATEGORY_TOOL_UNLOCK:
                title = NotificationHelper.getUnlockToolTitle(MyApplication.instance);
                message = NotificationHelper.getUnlockToolContent(MyApplication.instance, sUnlockToolLevel - sCurLevel, sUnlockToolName);
                NotificationHelper.showNotification(MyApplication.instance, type, title, message);
                break;
            default:
                title = NotificationHelper.getWakeupTitle(MyApplication.instance, sCurLevel);
                message = NotificationHelper.getWakeupContent(MyApplication.instance, sCurLevel);
                NotificationHelper.showNotification(MyApplication.instance, type, title, message);
                break;
        }
    }

    /**
     * Each call multiplies the chance by 0.7: 1, 0.7, 0.49, 0.343, 0.24, 0.168, 0.118, then 0.082
     * is clamped to 0.1. The value is persisted so the reduction survives a restart.
     */
    public static void reduceProbability() {
        sNextNotificationChance *= 0.7f;
        if (sNextNotificationChance < 0.1f) {
            sNextNotificationChance = 0.1f;
        }
        MyApplication.instance.getPreferences().edit().putFloat("notif_probability", sNextNotificationChance).apply();
    }

    public static void ignoreNotification() {
        reduceProbability();
    }

    /**
     * The chance resets only when the launch flag is set; a launch not made from a notification
     * leaves it lowered.
     */
    public static void recordFirstOperationFromNtf() {
        if (sIsFromNotification) {
            sNextNotificationChance = 1f;
            MyApplication.instance.getPreferences().edit().putFloat("notif_probability", sNextNotificationChance).apply();
        }
    }

    /**
     * Preferences are written first, then the statics. The sAnswer and sLetters parameters shadow
     * the static fields, so those two are assigned through the class name.
     */
    public static void recordCurrentStatus(int wrong, int illegal, int hint, int balance,
                                           int level, String sAnswer, String sLetters,
                                           int unlockToolLevel, String unlockToolName) {
        MyApplication.instance.getPreferences().edit()
                .putInt("notif_miss_count", illegal)
                .putInt("notif_wrong_count", wrong)
                .putInt("notif_use_hint", hint)
                .putInt("notif_cur_level", level)
                .putInt("notif_balance", balance)
                .putInt("unlock_tool_level", unlockToolLevel)
                .putString("notif_letters", sLetters)
                .putString("notif_answer", sAnswer)
                .putString("unlock_tool_name", unlockToolName)
                .apply();
        sIllegal = illegal;
        sWrongCount = wrong;
        sHintCount = hint;
        UserNotificationManager.sCurLevel = level;
        UserNotificationManager.sAnswer = sAnswer;
        UserNotificationManager.sLetters = sLetters;
        sBalance = balance;
        sUnlockToolLevel = unlockToolLevel;
        sUnlockToolName = unlockToolName;
    }

    private static boolean sIsFromNotification;
    private static boolean sShouldLaunchLuckySpin;

    public static void launchFromNotification(int notifyType) {
        sIsFromNotification = true;
        sNotifyType = notifyType;
    }

    public static boolean isFromNotification() {
        return sIsFromNotification;
    }

    private static boolean sShouldOpenWordPage;

    /**
     * Returns the flag and clears it, so only the first call after it is set sees true.
     */
    public static boolean shouldOpenWordPage() {
        boolean should = sShouldOpenWordPage;
        sShouldOpenWordPage = false;
        return should;
    }

    /**
     * Notifications count as on when the key was never written.
     */
    public static boolean isNotificationOn() {
        SharedPreferences preferences = MyApplication.instance.getPreferences();
        return preferences.getBoolean("OPEN_NTF", true);
    }

    /**
     * Only 1 turns notifications on; any other value stores off.
     */
    public static void setIsNotificationOn(int isOn) {
        SharedPreferences preferences = MyApplication.instance.getPreferences();
        preferences.edit().putBoolean("OPEN_NTF", isOn == 1).apply();
    }

    public static String getsUnlockToolName() {
        return sUnlockToolName;
    }
}
