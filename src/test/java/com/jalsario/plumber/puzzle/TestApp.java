package com.jalsario.plumber.puzzle;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * The game's App for tests. Robolectric builds a fresh application for every test in the same
 * class loader, so the game's process-wide singletons are cleared first, as a new process would
 * have them, and Robolectric's MediaPlayer is told how long the music is.
 */
public class TestApp extends App {

    private static final String[][] STATICS = {
            {"com.jalsario.plumber.puzzle.api.local.DataManager", "sInstance"},
            {"com.jalsario.plumber.puzzle.api.local.DailyMissionManager", "sInstance"},
            {"com.jalsario.plumber.puzzle.api.local.GiftsManager", "sInstance"},
            {"com.jalsario.plumber.puzzle.utils.SoundUtils", "playSound"},
            {"com.jalsario.plumber.puzzle.utils.SoundUtils", "playMusic"},
            {"com.jalsario.plumber.puzzle.utils.SoundUtils", "mediaPlayer"},
            {"com.jalsario.plumber.puzzle.utils.AppRater", "prefs"},
            {"com.jalsario.plumber.puzzle.utils.DialogUtils", "prefs"},
            {"com.jalsario.reminder.Reminder", "appContext"},
    };

    @Override
    public void onCreate() {
        // Robolectric's MediaPlayer plays any source for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try {
            for (String[] s : STATICS) {
                Field field = Class.forName(s[0]).getDeclaredField(s[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // ButterKnife's click debounce is one static flag, set again by a post that a test may
            // not have run.
            Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
