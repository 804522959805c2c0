/*
 * Robolectric tests of UserNotificationManager's stored progress, notification kind and due check.
 * awayFor backdates last_play_time to fake time away, and due re-runs Init before each
 * shouldShowNotification call.
 */
package com.game.puzzle.escape.island.story.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserNotificationManagerTest {
    private static final long HOUR = 3600000L;

    private static void awayFor(long millis) {
        MyApplication.instance.getPreferences().edit()
                .putLong("last_play_time", System.currentTimeMillis() - millis).commit();
    }

    private static boolean due(int minLevel, int beforeMinHour, int afterMinHour) {
        UserNotificationManager.Init(); // a new start, so the first check rolls
        return UserNotificationManager.shouldShowNotification(MyApplication.instance,
                minLevel, beforeMinHour, afterMinHour);
    }

    @Test
    public void progressSurvivesARestart() {
        UserNotificationManager.recordCurrentStatus(1, 5, 0, 40, 42, "SHELL", "SH", 45, "Shovel");
        // Init reloads what recordCurrentStatus stored, as a new process start would.
        UserNotificationManager.Init();

        assertEquals(42, UserNotificationManager.getCurrentLevel());
        assertEquals("Shovel", UserNotificationManager.getsUnlockToolName());
        assertEquals(UserNotificationManager.NTF_CATEGORY_ANSWER, UserNotificationManager.getNtfType());
    }

    @Test
    public void neverDueWhileTheGameIsInTheForeground() {
        ActivityController<UnityPlayerActivity> game =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        awayFor(13 * HOUR);
        // Thirteen hours away, but the activity is resumed, so nothing is due.
        assertFalse(due(0, 0, 0));
        game.pause();
        // Pausing overwrote last_play_time with the current time, so the away time has to be set
        // again.
        awayFor(13 * HOUR);
        assertTrue(due(0, 0, 0));
    }

    @Test
    public void awayLimitIsPerLevelOnlyWhenAllArgumentsArePositive() {
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 10, "", "", 0, "");
        awayFor(11 * HOUR);
        assertFalse(due(0, 0, 0));
        // A zero minLevel turns off the per-level limits, so the 12-hour default applies and 11
        // hours falls short.
        assertFalse(due(0, 2, 24));
        awayFor(3 * HOUR);
        // Level 10 is below minLevel 20, so the 2-hour limit applies and 3 hours is due.
        assertTrue(due(20, 2, 24));
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 20, "", "", 0, "");
        // At level 20, equal to minLevel, the 24-hour limit applies and 3 hours is not enough.
        assertFalse(due(20, 2, 24));
    }

    @Test
    public void rollsAtMostOnceACalendarDayAfterTheFirst() {
        awayFor(13 * HOUR);
        assertTrue(due(0, 0, 0));
        // There is no Init in between, so this is a repeat check on the same day and rolls
        // nothing.
        assertFalse(UserNotificationManager.shouldShowNotification(MyApplication.instance, 0, 0, 0));
        MyApplication.instance.getPreferences().edit()
                .putLong("last_calc_probability", System.currentTimeMillis() - 24 * HOUR).commit();
        assertTrue(UserNotificationManager.shouldShowNotification(MyApplication.instance, 0, 0, 0));
    }

    @Test
    public void kindFollowsTheThresholds() {
        // A first argument of 1 with a second of 4 stays wakeup. A first of 2 alone, a third of 1
        // alone, or a first of 1 with a second of 5 (as in progressSurvivesARestart) gives answer.
        UserNotificationManager.recordCurrentStatus(1, 4, 0, 0, 1, "", "", 0, "");
        assertEquals(UserNotificationManager.NTF_CATEGORY_WAKEUP, UserNotificationManager.getNtfType());
        UserNotificationManager.recordCurrentStatus(2, 0, 0, 0, 1, "", "", 0, "");
        assertEquals(UserNotificationManager.NTF_CATEGORY_ANSWER, UserNotificationManager.getNtfType());
        UserNotificationManager.recordCurrentStatus(0, 0, 1, 0, 1, "", "", 0, "");
        assertEquals(UserNotificationManager.NTF_CATEGORY_ANSWER, UserNotificationManager.getNtfType());
    }
}
