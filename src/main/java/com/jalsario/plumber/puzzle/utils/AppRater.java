/*
 * Decides, after each completed level, whether to ask the player to rate the app, keeping its
 * state in the "levels_apprater" preferences: the highest level completed so far and a
 * never-ask-again flag. When no dialog is needed, the continue listener runs at once. When the
 * dialog is shown, the listener runs only after the player taps Yes or No.
 */
package com.jalsario.plumber.puzzle.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.jalsario.plumber.puzzle.dialog.DialogRateUs;

public class AppRater {

    /**
     * The first prompt comes at level 8; after that, every level that is a multiple of 25 prompts
     * (25, 50, 75...).
     */
    private static final int SHOW_FIRST_RATE_US_DIALOG = 8;
    private static final int SHOW_RATE_US_DIALOG_INTERVAL = 25;

    /**
     * Set by level_completed and read again by the Yes handler to store the never-again flag.
     */
    private static SharedPreferences prefs;

    public static void level_completed(final Context context, int current_lvl, View.OnClickListener listener) {
        prefs = context.getSharedPreferences("levels_apprater", Context.MODE_PRIVATE);

        // Set only after the player taps Yes; from then on no prompt ever appears.
        if (prefs.getBoolean("dontshowagain", false)) {
            listener.onClick(null);
            return;
        }

        int last_lvl_completed = prefs.getInt("last_completed_level", 0);
        // Only a new highest level counts, so replaying a level never prompts and each trigger
        // level can prompt at most once. For example, completing 8 for the first time prompts,
        // while completing 8 again or completing 9 continues straight away.
        if (current_lvl > last_lvl_completed) {
            prefs.edit().putInt("last_completed_level", current_lvl).apply();

            if (current_lvl == SHOW_FIRST_RATE_US_DIALOG || (current_lvl % SHOW_RATE_US_DIALOG_INTERVAL == 0)) {
                showLevelRateDialog(context, current_lvl, listener);

            } else {
                listener.onClick(null);
            }
        } else {
            listener.onClick(null);
        }
    }

    private static void showLevelRateDialog(final Context context, int level, final View.OnClickListener listener) {

        DialogRateUs rateDialog = new DialogRateUs(
                context,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent(Analytics.Category.RATE_US, "Dialog RateUs YES Click");
                        if (prefs != null) {
                            prefs.edit().putBoolean("dontshowagain", true).apply();
                        }
                        try {
                            // The market: scheme opens the store app. If no activity handles it,
                            // the web store page is opened instead.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }

                        listener.onClick(null);
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent(Analytics.Category.RATE_US, "Dialog RateUs NO Click");
                        listener.onClick(null);
                    }
                });

        // context must be an Activity, or this cast throws. If the activity is finishing, no
        // dialog appears and the continue listener is never called.
        if (!((Activity) context).isFinishing()) {
            Analytics.logEvent(Analytics.Category.RATE_US, "Dialog RateUs showed");
            rateDialog.show();
        }
    }
}
