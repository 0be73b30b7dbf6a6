/*
 * Sends each event to two services: a Google Analytics tracker as a category/action hit, and
 * Answers as a custom event whose name joins the category and the action. The tracker is shared
 * and static, created on the first logEvent call and reused for later ones.
 */
package com.jalsario.plumber.puzzle.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalsario.plumber.puzzle.App;
import com.jalsario.plumber.puzzle.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Analytics {

    /**
     * SOURCE retention drops the annotation at compile time, so it only marks the parameter for
     * tooling; any string is accepted at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {

        String GENERAL = "General";
        String MAIN_SCREEN = "MainScreen";
        String RATE_US = "RateUs";
        String PURCHASES = "Purchases";
        String ADS = "Ads";
        String REMINDER = "Reminder";
        String DIALOGS = "Dialogs";
        String PROMO = "Promo";
        String NOTIFICATIONS = "Notifications";
        String MAP_SCREEN = "MapScreen";
        String GAME = "Game";
    }

    /**
     * Null until the first logEvent; after that every event goes to this single tracker.
     */
    private static Tracker tracker;

    public static void logEvent(@Category String categoryId, String action) {
        initGoogleAnalytics();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(action)
                .build());

        // Builds the Answers name from both parts, e.g. RATE_US and "Dialog RateUs showed" give
        // "RateUs. Dialog RateUs showed".
        Answers.getInstance().logCustom(new CustomEvent(categoryId + ". " + action));
    }

    private static void initGoogleAnalytics() {
        // Built from the application instance and the global_tracker config only once; later calls
        // skip this block.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(App.getInstance()).newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
        }
    }
}
