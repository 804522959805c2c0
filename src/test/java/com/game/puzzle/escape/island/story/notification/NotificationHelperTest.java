/*
 * Robolectric tests of what the posted notification holds: the title, text, channel and large icon
 * for each category, and the path before Android 8. Titles and texts are checked for membership in
 * numbered families of string resources, since any member of a family may be shown. Tests that
 * lower Build.VERSION.SDK_INT rely on restoreSdk to put back the value held in sdk.
 */
package com.game.puzzle.escape.island.story.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * Read when JUnit creates the instance for a test, before the test changes it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // Runs after every test, whether the test passed or not.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The one notification shown: a new one replaces the last. */
    private static Notification shown() {
        NotificationManager manager =
                (NotificationManager) MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        // The single active notification must be the one stored under id 211.
        assertEquals(all.get(0), shadowOf(manager).getNotification(211));
        return all.get(0);
    }

    /** The strings prefix + first .. prefix + last, formatted with args. */
    private static Set<String> strings(String prefix, int first, int last, Object... args) {
        Context c = MyApplication.instance;
        Set<String> set = new HashSet<>();
        for (int i = first; i <= last; i++) {
            // Names are built at run time, so a number outside the family gives id 0 and getString
            // throws.
            set.add(c.getString(c.getResources().getIdentifier(prefix + i, "string", c.getPackageName()), args));
        }
        return set;
    }

    private static void assertShown(Set<String> titles, Set<String> texts, String channel, int largeIcon) {
        Notification n = shown();
        // Membership rather than equality, because the text may be any member of the family.
        assertTrue(titles.contains(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        assertTrue(texts.contains(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals(channel, n.getChannelId());
        // sameAs compares pixels, so the icon must come from exactly this resource.
        assertTrue(n.getLargeIcon().getBitmap().sameAs(
                BitmapFactory.decodeResource(MyApplication.instance.getResources(), largeIcon)));
    }

    @Test
    public void answerNotificationHoldsTheAnswer() {
        // SHELL is the name the answer texts are expected to carry.
        UserNotificationManager.recordCurrentStatus(0, 5, 0, 0, 12, "SHELL", "SH", 0, "");
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_ANSWER);
        assertShown(strings("answer_notify_title", 1, 6), strings("answer_notify_content_", 1, 4, "SHELL"),
                "1", R.drawable.nt_hint);

        // With null names, the texts carry an empty string in place of the name.
        UserNotificationManager.recordCurrentStatus(0, 5, 0, 0, 12, null, null, 0, "");
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_ANSWER);
        assertShown(strings("answer_notify_title", 1, 6), strings("answer_notify_content_", 1, 4, ""),
                "1", R.drawable.nt_hint);
    }

    @Test
    public void toolUnlockNotificationCountsTheLevelsLeft() {
        // Level 25 with unlock level 30 leaves 5 levels, which is the 5 passed to the content
        // strings below.
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 25, "", "", 30, "Shovel");
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_TOOL_UNLOCK);
        // Only the first text names the tool; the others ignore the extra argument.
        assertShown(strings("unlock_tool_notify_title", 1, 3),
                strings("unlock_tool_notify_content_", 1, 4, 5, "Shovel"), "2", R.mipmap.ic_launcher);
    }

    @Test
    public void wakeupTextsFollowTheLevel() {
        // Level 280 still uses titles and texts 1 to 7, and at 281 they switch to 8 to 10.
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 280, "", "", 0, "");
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_WAKEUP);
        assertShown(strings("notify_wakeup_title", 1, 7), strings("notify_wakeup_content", 1, 7),
                "3", R.drawable.nt_diary);

        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 281, "", "", 0, "");
        UserNotificationManager.showNtfOfType(UserNotificationManager.NTF_CATEGORY_WAKEUP);
        assertShown(strings("notify_wakeup_title", 8, 10), strings("notify_wakeup_content", 8, 10),
                "3", R.drawable.nt_diary);
    }

    @Test
    public void beforeAndroid8ReplacesTheLastWithoutAChannel() {
        // The support library picks its implementation once, on the device's own version.
        NotificationHelper.showNotification(MyApplication.instance, 3, "First", "Text");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        // It uses the same id as the first post, so at the old version it must replace that post
        // rather than add a second.
        NotificationHelper.showNotification(MyApplication.instance, 3, "Title", "Text");

        Notification n = shown();
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // There is no channel at N_MR1, even though the first post was made at the device's own
        // version.
        assertNull(n.getChannelId());
    }
}
