/*
 * Wraps Firebase Remote Config in a lazily created singleton. Construction applies settings and
 * in-app defaults from remote_config_defaults, then starts an asynchronous fetch whose values are
 * activated only when it succeeds. Getters read the active values, so until activation they return
 * the defaults or the last activated set.
 */
package com.jalsario.plumber.puzzle.api.local;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalsario.plumber.puzzle.R;

public class RemoteConfig {

    private static final String REWARDED_VIDEO_GEMS_COUNT = "rewarded_video_gems_count";
    /**
     * In seconds; a fetch within an hour of the last successful one is served from the cache.
     */
    private static final long CACHE_EXPIRATION = 60 * 60;

    private FirebaseRemoteConfig mRemoteConfig;

    private static RemoteConfig sInstance;

    private RemoteConfig() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        mRemoteConfig.setConfigSettings(configSettings);
        mRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfig();
    }

    public static void init() {
        // Replaces any existing instance and starts another fetch.
        sInstance = new RemoteConfig();
    }

    public static RemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfig();
        }
        return sInstance;
    }

    private void fetchRemoteConfig() {
        long cacheExpiration = CACHE_EXPIRATION;
        // The constructor turns developer mode off, so with those settings the expiration stays
        // 3600 seconds.
        if (mRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    public int getRewardedVideoGemsCount() {
        // The remote long is narrowed with an int cast.
        return (int) mRemoteConfig.getLong(REWARDED_VIDEO_GEMS_COUNT);
    }
}
