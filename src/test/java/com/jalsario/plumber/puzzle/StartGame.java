/*
 * Runs the launch flow once, outside the suite. It starts a local GameServer on the port of the
 * app's configured server URL and posts daily missions built from the level data to it. It then
 * builds SplashActivity from the launcher intent and builds the screen that splash started.
 * Finally it prints that screen's class name and its visible texts. The server is stopped in
 * finally, so its port is freed even when a step throws.
 */
package com.jalsario.plumber.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.activity.SplashActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs the game from the manifest's launcher intent with the game
 * server stand-in on this machine, and prints the screen SplashActivity hands over to. Not a test
 * (surefire's default includes skip the name); run it with -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        App app = App.getInstance();
        // The port comes from server_base_url, so the app's service calls reach this server.
        GameServer server = GameServer.start(Uri.parse(app.getString(R.string.server_base_url)).getPort());
        try {
            // The missions are posted before the splash screen is built.
            app.getService().setDailyMissions(DataManager.getInstance().getLevels()).execute();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The requested screen is built by class name and given the intent, so its extras
            // arrive.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk printing, in layout order, the text of each shown, non-empty TextView.
     * isShown also leaves out views inside hidden parents.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
