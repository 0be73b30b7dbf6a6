/*
 * Base for full-screen activities: it inflates the subclass layout, binds views with ButterKnife,
 * and plays background music while a subclass is resumed.
 */
package com.jalsario.plumber.puzzle.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.utils.SoundUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set true in onResume and false in onPause. The flag is shared by every subclass.
     */
    public static boolean sIsInForeground;

    /**
     * Subclasses clear this before starting another activity, so onPause leaves the music running
     * across the switch.
     */
    protected boolean mIsStopMusic = true;

    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(getLayoutResId());

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundUtils.playBackgroundSound(App.getInstance());
        sIsInForeground = true;
    }

    @Override
    protected void onPause() {
        if (mIsStopMusic) {
            SoundUtils.stopBackgroundSound();
        }
        sIsInForeground = false;
        super.onPause();
    }
}
