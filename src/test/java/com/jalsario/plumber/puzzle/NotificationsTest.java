/*
 * Checks that notifications are posted when alarms fire and that they open the app correctly.
 * Alarms are found among the shadow AlarmManager's scheduled alarms by two things: the receiver
 * class of their broadcast intent and its notification_id extra. They are fired directly. The game
 * receiver's gift alarm (id 1) and app-updated alarm (id 3) must post nothing while MenuActivity
 * is resumed, and must post on their own channels once it is paused. The reminder receiver's
 * alarms (ids 5050 and 5051) are limited to one a day through the last_notification_day_shown
 * preference. Their tap intent goes through SplashActivity, which passes the day of week on to
 * MenuActivity, which logs it to analytics.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.activity.SplashActivity;
import com.jalsario.plumber.puzzle.api.local.GiftsManager;
import com.jalsario.reminder.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/** Scheduled notifications are posted when their alarms fire. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Both receivers put the same notification_id extra on their intents, so an alarm is matched
     * on the receiver class name as well as the id.
     */
    private static final String GAME = "com.jalsario.plumber.puzzle.receiver.NotificationReceiver";
    private static final String REMINDER = "com.jalsario.reminder.NotificationReceiver";

    private final App app = App.getInstance();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow lets the test list scheduled alarms and fire them without waiting for their
     * trigger time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void giftAndAppUpdatedAlarmsPostOnTheirChannelsOnlyInTheBackground() {
        // Time is captured before scheduling so the update alarm can be compared with it, allowing
        // some tolerance.
        long now = System.currentTimeMillis();
        // Scheduled as DialogGifts does after a gift outside a daily mission.
        GiftsManager.getInstance().setNextGiftTime();
        // The broadcast is limited to this app's package; after it, both game alarms are expected
        // to be pending.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        Play.idle(100);
        // the gift notification comes when the next gift is ready
        assertEquals(GiftsManager.getInstance().getNextGiftTime(), alarm(GAME, 1).triggerAtTime);
        // The update alarm is expected 2 × 24 × 3,600,000 = 172,800,000 ms after now, within
        // 60,000 ms to cover the time taken by scheduling.
        assertEquals(now + 2 * 24 * 3600_000L, alarm(GAME, 3).triggerAtTime, 60_000);

        // setup() brings the menu to the resumed state, so the app counts as in the foreground
        // when the alarm fires.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(app, MenuActivity.class)).setup();
        fire(GAME, 1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Pausing the menu puts the app in the background; the gift is then scheduled again so a
        // gift alarm is pending for this firing.
        menu.pause();
        GiftsManager.getInstance().setNextGiftTime();
        fire(GAME, 1);
        fire(GAME, 3);
        // Both notifications land on their own channels, and each channel must also exist on the
        // NotificationManager.
        assertPosted(1, "gifts_channel", R.string.gift_notification_title);
        assertPosted(3, "update_channel", R.string.app_updated_notification_title);
    }

    @Test
    public void remindersOpenTheAppOncePerDayAndTheOpenReachesTheMenu() {
        // A last-shown day three days back lets the once-a-day rule pass for the first reminder.
        lastShownDaysAgo(3);
        fire(REMINDER, 5050);
        // Tapping the reminder must launch SplashActivity.
        Intent opens = openIntent(5050);
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());

        // Shown at most once a day: the weekend one waits.
        fire(REMINDER, 5051);
        // A second reminder on the same day is held back; moving the stored day back again lets it
        // post.
        assertNull(shadowOf(notifications).getNotification(5051));
        lastShownDaysAgo(3);
        fire(REMINDER, 5051);
        opens = openIntent(5051);
        // The day-of-week extra is what the menu later reports to analytics, so it must survive
        // both hops.
        String day = opens.getStringExtra(Reminder.DAY_OF_WEEK);
        assertNotNull(day);

        // Starting Splash with the notification's intent, the intent it starts next must target
        // the menu and carry the same day.
        Intent toMenu = shadowOf(Play.start(SplashActivity.class, opens)).getNextStartedActivity();
        assertEquals(day, toMenu.getStringExtra(Reminder.DAY_OF_WEEK));
        // Clearing the log first means only the menu's own analytics lines are matched.
        ShadowLog.clear();
        Play.start(MenuActivity.class, toMenu);
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.contains("action=Reminder notification opened on " + day)));
    }

    /** The pending alarm whose broadcast goes to the receiver with that notification id. */
    private ScheduledAlarm alarm(String receiver, int id) {
        // Scans every scheduled alarm; getIntExtra defaults to 0, so an intent without the extra
        // never matches a nonzero id.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (receiver.equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("notification_id", 0) == id) {
                return alarm;
            }
        }
        // Failing with the receiver and id named makes a missing schedule visible instead of
        // firing the wrong alarm.
        throw new AssertionError("no alarm for " + receiver + " " + id);
    }

    private void fire(String receiver, int id) {
        alarms.fireAlarm(alarm(receiver, id));
        // Idling 100 ms lets the receiver's posted work finish before the notification is checked.
        Play.idle(100);
    }

    private void assertPosted(int id, String channel, int title) {
        Notification posted = shadowOf(notifications).getNotification(id);
        assertEquals(channel, posted.getChannelId());
        assertNotNull(notifications.getNotificationChannel(channel));
        assertEquals(app.getString(title), shadowOf(posted).getContentTitle());
    }

    /** The launch intent of the notification posted with that id. */
    private Intent openIntent(int id) {
        // A content intent built from several intents keeps them all; the last one is the screen
        // that opens on top.
        Intent[] stack = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private void lastShownDaysAgo(int days) {
        // Stores the day of the year that many days back; Calendar.add rolls across the year, so
        // three days back from day 2 gives day 364 or 365 of the previous year.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        // commit() writes synchronously, so the next alarm's receiver already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("last_notification_day_shown", day.get(Calendar.DAY_OF_YEAR)).commit();
    }
}
