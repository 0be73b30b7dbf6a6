/*
 * Checks when the rate prompt appears after a level win. win starts the relax screen on a level's
 * intent, solves it with taps, waits out the end-of-level flow and returns the dialog shown last;
 * press clicks a dialog button, checks that dialog closed and returns whatever dialog is latest
 * after it. The game field carries the screen last played from win to the test, which reads the
 * intent that screen started.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalsario.plumber.puzzle.dialog.DialogEndLevel;
import com.jalsario.plumber.puzzle.dialog.DialogRateUs;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** AppRater asks after a first win of level 8 and of every multiple of 25; relax levels are won with a tap or two. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    /**
     * Set by each win call, so a test can ask the screen it just played which activity it started
     * after a button press.
     */
    private Activity game;

    /**
     * The 3000 ms idle lets the win animation and any delayed dialog run. The result is the rate
     * prompt when it asks, otherwise the end dialog.
     */
    private Dialog win(int level) {
        game = Play.start(RelaxGameActivity.class, Play.levelIntent(RelaxGameActivity.class, 0, level));
        Play.solve(game, Play.level(0, level));
        Play.idle(3000);
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        Play.idle(1000);
        assertFalse(dialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateOpensTheStorePageAndIsNotAskedAgain() {
        // Level 8 won for the first time asks.
        Dialog rate = win(8);
        assertTrue(rate instanceof DialogRateUs);
        assertTrue(press(rate, R.id.dialog_button_yes) instanceof DialogEndLevel);
        // Yes starts a view intent on the store page built from the app's package name.
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + game.getPackageName()), store.getData());

        // Once rated, level 25 no longer asks.
        assertTrue(win(25) instanceof DialogEndLevel);
    }

    @Test
    public void laterIsRememberedForThatLevelAndAskedAgainAtTwentyFive() {
        // Later closes the prompt and leaves the end dialog. Replaying 8 does not ask again, 9 is
        // no trigger, and 25, a multiple of 25, asks again.
        assertTrue(press(win(8), R.id.dialog_button_no) instanceof DialogEndLevel);
        assertTrue(win(8) instanceof DialogEndLevel);
        assertTrue(win(9) instanceof DialogEndLevel);
        assertTrue(win(25) instanceof DialogRateUs);
    }

    @Test
    public void rateWithoutAStoreAppOpensTheWebPage() {
        // With activity checks on, starting an intent that no activity resolves fails. The store
        // intent then has no handler; only the web intent resolves, through the browser entry
        // registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + RuntimeEnvironment.getApplication().getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        // The started intent carries the web URI, so Yes fell back from the store intent to the
        // web page.
        press(win(8), R.id.dialog_button_yes);
        assertEquals(web.getData(), shadowOf(game).getNextStartedActivity().getData());
    }
}
