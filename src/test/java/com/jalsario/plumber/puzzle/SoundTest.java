/*
 * Tests music, effects and the settings dialog through real screens. Before each test, every
 * MediaPlayer that Robolectric creates is recorded, and SplashActivity is started with the
 * launcher intent, so each test begins from what the splash screen sets up. musicPlaying checks
 * whether any recorded player is started. soundPool reads SoundUtils' private pool so
 * ShadowSoundPool can report which raw resources played. inactivityAlarm finds the reminder's
 * scheduled PendingIntent. One test follows music across screen lifecycles and effects through a
 * won and a lost level; the other flips each settings switch and checks the saved preference and
 * its effect.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.activity.PackActivity;
import com.jalsario.plumber.puzzle.activity.SplashActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.games.SimpleGameActivity;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.jalsario.plumber.puzzle.utils.SoundUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Music, sound effects and the settings dialog that switches them and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * Every player created, in order. Music counts as playing if any of them is started, so a
     * player replaced by a new one needs no tracking.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final App app = App.getInstance();
    private Activity splash;

    @Before
    public void launch() {
        // The listener is set before the splash screen starts, so the players created at startup
        // are captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        splash = Play.start(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void musicWhileInForegroundAndEffectsInPlay() throws Exception {
        // The menu is built from the intent the splash screen started; setup takes it from create
        // to resume.
        ActivityController<MenuActivity> menu =
                Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        assertTrue(musicPlaying());
        // moving on to the pack grid keeps it, leaving the app from there stops it
        menu.get().findViewById(R.id.menu_play_button).performClick();
        // The menu is paused before the pack screen is created, as in a screen change, so music
        // must survive the gap between one screen pausing and the next resuming.
        Intent toPacks = shadowOf(menu.get()).getNextStartedActivity();
        menu.pause();
        assertTrue(musicPlaying());
        ActivityController<PackActivity> packs = Robolectric.buildActivity(PackActivity.class, toPacks).setup();
        menu.stop().destroy();
        assertTrue(musicPlaying());
        // The pack screen stops with no other screen resumed, which leaves the app in the
        // background, and the music stops.
        packs.pause().stop();
        assertFalse(musicPlaying());

        // The shadow records playbacks across games, so later checks see sounds from every level
        // played here.
        ShadowSoundPool pool = shadowOf(soundPool());
        SimpleGameActivity game = Play.start(SimpleGameActivity.class, Play.levelIntent(SimpleGameActivity.class, 1, 3));
        // A game screen coming to the front starts the music again.
        assertTrue(musicPlaying());
        Play.solve(game, Play.level(1, 3));
        Play.idle(3000);
        assertTrue(pool.wasResourcePlayed(R.raw.pipeslide));
        assertTrue(pool.wasResourcePlayed(R.raw.level_completed));
        // One star sound plays for each star; the count is compared with pack 1's saved star
        // total.
        assertEquals(DataManager.getInstance().getPackStars(1), pool.getResourcePlaybacks(R.raw.star_sound).size());
        assertFalse(pool.wasResourcePlayed(R.raw.gameover));

        // level 4's moves used up on one pipe, with less than 3/4 of the path right
        GameLevel level = Play.level(1, 4);
        game = Play.start(SimpleGameActivity.class, Play.levelIntent(SimpleGameActivity.class, 1, 4));
        // The level's whole move budget goes on taps of this one pipe, which cannot leave the path
        // right, so the level is lost.
        GameCell pipe = level.getCorrectList().get(1);
        for (int i = 0; i < level.getTurns(); i++) {
            Play.tap(game, pipe.getX(), pipe.getY());
        }
        Play.idle(3000);
        assertTrue(pool.wasResourcePlayed(R.raw.gameover));
    }

    @Test
    public void settingsSwitchesAreSavedAndTakeEffect() throws Exception {
        // The screen the splash screen asked for, the menu.
        Activity menu = Play.next(splash);
        menu.findViewById(R.id.menu_settings_button).performClick();
        Play.idle(100);
        Switch music = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_settings_music_switch);
        Switch sound = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_settings_sound_switch);
        Switch notifications = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_settings_notifications_switch);
        // All three switches start on.
        assertTrue(music.isChecked() && sound.isChecked() && notifications.isChecked());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertTrue(musicPlaying());
        music.performClick();
        // Each read's default is the opposite of the expected value, so a missing key fails the
        // check.
        assertFalse(prefs.getBoolean("musicEnabled", true));
        assertFalse(musicPlaying());
        music.performClick();
        assertTrue(prefs.getBoolean("musicEnabled", false));
        assertTrue(musicPlaying());

        // With effects off, a tap on a fresh game board must not play the pipe sound.
        sound.performClick();
        assertFalse(prefs.getBoolean("soundEnabled", true));
        SimpleGameActivity game = Play.start(SimpleGameActivity.class, Play.levelIntent(SimpleGameActivity.class, 1, 3));
        Play.tap(game, 1, 2);
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.pipeslide));

        // the reminder's inactivity alarm is dropped while notifications are off
        NotificationManager posted = app.getSystemService(NotificationManager.class);
        // The alarm is taken while notifications are still on and is later fired by hand with
        // send.
        PendingIntent alarm = inactivityAlarm();
        // the last reminder shown five days ago, so the date never holds it back (on 1 January it would)
        prefs.edit().putInt("last_notification_day_shown", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 5).commit();
        notifications.performClick();
        assertFalse(prefs.getBoolean("reminder_show_notifications", true));
        // send delivers the saved intent as the alarm would. With notifications off, nothing is
        // posted.
        alarm.send();
        Play.idle(100);
        assertEquals(0, shadowOf(posted).getAllNotifications().size());
        notifications.performClick();
        assertTrue(prefs.getBoolean("reminder_show_notifications", false));
        alarm.send();
        Play.idle(100);
        // Back on, the same alarm posts exactly one notification.
        assertEquals(1, shadowOf(posted).getAllNotifications().size());
    }

    private boolean musicPlaying() {
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** The effects' pool, which SplashActivity sets up. */
    private static SoundPool soundPool() throws ReflectiveOperationException {
        // The field is private and static, so it is read through reflection with a null target.
        Field field = SoundUtils.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return (SoundPool) field.get(null);
    }

    private PendingIntent inactivityAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The inactivity alarm is told apart from the rest by its receiver class and its
        // notification id 5050.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals("com.jalsario.reminder.NotificationReceiver")
                    && intent.getIntExtra("notification_id", 0) == 5050) {
                return alarm.operation;
            }
        }
        // Fails the test when no such alarm was scheduled.
        throw new AssertionError("no inactivity alarm");
    }
}
