/*
 * Plays the game's audio from static state shared across the app: one MediaPlayer loops a music
 * track from the assets, and a SoundPool plays short effects keyed by the SOUND enum. The sound
 * and music switches are read lazily from default shared preferences and cached in static fields,
 * and the setters write both places. Turning music off stops the player at once, while effects
 * check the switch on every play. The SoundPool is built on first use if initSounds has not run.
 */
package com.jalsario.plumber.puzzle.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.jalsario.plumber.puzzle.R;

import java.util.HashMap;
import java.util.Map;

public class SoundUtils {

	/**
	 * Null until first read, which lets isPlaySound and isPlayMusic tell a preference not yet
	 * loaded from a stored false.
	 */
	private static Boolean playSound;
	private static Boolean playMusic;
	private static MediaPlayer mediaPlayer;
	private static final float CURRENT_VOLUME = 0.5f;
	private static final String TRACK_PATH_1 = "music/background_music.mp3";
	private static int mTrack;
	private static SoundPool soundPool;
	/**
	 * Maps each loaded effect to the sample ID returned by SoundPool.load; only four SOUND values
	 * get an entry.
	 */
	private static Map<SOUND, Integer> soundPoolMap;
	private static final int SRC_QUALITY = 100;

	private static final String PREF_SOUND_ENABLED = "soundEnabled";
	private static final String PREF_MUSIC_ENABLED = "musicEnabled";

	public static boolean isPlaySound(Context context) {
		if (playSound == null) {
			// A missing preference defaults to true, so sound is on for a fresh install.
			playSound =
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SOUND_ENABLED, true);
		}
		return playSound;
	}

	public static boolean isPlayMusic(Context context) {
		if (playMusic == null) {
			playMusic =
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_MUSIC_ENABLED, true);
		}
		return playMusic;
	}

	public static void setPlaySound(Context context, boolean playSound) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SOUND_ENABLED, playSound)
			.apply();
		// The cache is updated too, because isPlaySound would otherwise keep returning the value
		// it loaded earlier.
		SoundUtils.playSound = playSound;
	}

	public static void setPlayMusic(Context context, boolean playMusic) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_MUSIC_ENABLED, playMusic)
			.apply();
		SoundUtils.playMusic = playMusic;
		if (!playMusic) {
			stopBackgroundSound();
		}
	}

	public static void initSounds(Context context) {
		// At most two effect streams play at once, on the music stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, SRC_QUALITY);
		soundPoolMap = new HashMap<>();

		soundPoolMap.put(SOUND.PIPE_SLIDE, soundPool.load(context, R.raw.pipeslide, 1));
		soundPoolMap.put(SOUND.STAR, soundPool.load(context, R.raw.star_sound, 1));
		soundPoolMap.put(SOUND.LEVEL_COMPLETED, soundPool.load(context, R.raw.level_completed, 1));
		soundPoolMap.put(SOUND.FAIL, soundPool.load(context, R.raw.gameover, 1));
	}

	public static void playBackgroundSound(Context context) {
		if (!isPlayMusic(context)) {
			return;
		}
		// Returns while a track is playing, so repeated calls do not restart the music.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				return;
			}
		}
		try {

			// Reuses the player left by stopBackgroundSound, which is either reset or newly
			// created, so it is idle and can take a data source.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();

			}

			AssetFileDescriptor afd = context.getAssets().openFd(TRACK_PATH_1);

			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mTrack == 0) {
						mTrack = 1;
					} else {
						mTrack = 0;
					}
					// Reset returns the finished player to idle so the recursive call can set the
					// same asset again, which makes the track loop.
					mp.reset();
					playBackgroundSound(context);
				}
			});

			afd.close();

			mediaPlayer.prepare();

			mediaPlayer.setVolume(CURRENT_VOLUME, CURRENT_VOLUME);

			mediaPlayer.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopBackgroundSound() {
		if (mediaPlayer == null) {
			return;
		}

		// A playing player is stopped, released and replaced, and an idle one is reset; both paths
		// leave an idle player for the next playBackgroundSound.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
	}

	public static void playSound(Context context, SOUND sound) {
		if (soundPool == null || soundPoolMap == null) {
			initSounds(context);
		}
		if (isPlaySound(context)) {
			// Pipe slide plays at half the volume of the other effects (0.25 against 0.5), with
			// priority 1, no loop and normal rate.
			if (sound == SOUND.PIPE_SLIDE) {
				soundPool.play(
					soundPoolMap.get(sound),
					0.25f,
					0.25f,
					1,
					0,
					1.0f);
			} else {
				soundPool.play(
					soundPoolMap.get(sound),
					0.5f,
					0.5f,
					1,
					0,
					1.0f);
			}
		}
	}

	public enum SOUND {
		PIPE_SLIDE, WIN, FAIL, STAR, TAP, WRONG, LEVEL_COMPLETED
	}
}
