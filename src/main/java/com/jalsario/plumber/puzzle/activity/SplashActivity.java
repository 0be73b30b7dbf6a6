/*
 * Startup screen that logs the launch and which notification opened the app, installs the global
 * Picasso instance and loads sounds. It then starts MenuActivity and finishes at once. All
 * incoming extras are copied onto the menu intent, with FROM_SPLASH set to true.
 */
package com.jalsario.plumber.puzzle.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.jalsario.plumber.puzzle.R;
import com.jalsario.plumber.puzzle.api.local.NotificationManager;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.plumber.puzzle.utils.SoundUtils;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

public class SplashActivity extends BaseActivity {

    /**
     * Extra set to true on the intent that starts MenuActivity.
     */
    public static final String FROM_SPLASH = "from_splash";
    /**
     * Extra that tells which notification launched the app. When it is absent it is read as 0.
     */
    public static final String KEY_NOTIFICATION_ID = "notification_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.logEvent("General", "App Launched");
        checkNotificationBundle();
        setupPicasso();
        SoundUtils.initSounds(this);

        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
        // Copying the launch extras passes the notification ID and any other data on to the menu.
        intent.putExtras(getIntent());
        intent.putExtra(FROM_SPLASH, true);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back in the menu does not
        // return here.
        finish();
    }

    private void checkNotificationBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Zero, meaning absent, and unknown IDs log nothing.
            int value = extras.getInt(KEY_NOTIFICATION_ID, 0);
            if (value == NotificationManager.GIFT_NOTIFICATION_ID) {
                Analytics.logEvent("Notifications", "Gift notification clicked");
            } else if (value == NotificationManager.APP_UPDATED_NOTIFICATION_ID) {
                Analytics.logEvent("Notifications", "App updated notification clicked");
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    private void setupPicasso() {
        // Debug indicators are turned off, and images download through OkHttp3Downloader with a
        // new OkHttpClient.
        Picasso picasso = new Picasso.Builder(this)
                .indicatorsEnabled(false)
                .downloader(new OkHttp3Downloader(new OkHttpClient()))
                .build();
        // Picasso's singleton can be set only once per process. A relaunch in the same process
        // throws here; the first instance is kept and the new one is shut down.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            // singleton instance already set
            picasso.shutdown();
        }
    }
}
