/*
 * Checks the pack grid: each card's name, stars, lock and progress; the message on a locked card;
 * and where each tap leads. Wins recorded before the grid starts decide the shown stars. In the
 * first test, pack 1 is the simple card and pack 0 the relax card. Locks open on the total number
 * of stars across packs: 150 for Normal, 250 for Extra and 500 for Hard. A tap on a locked card
 * shows a dialog that names the stars still needed. lockedMessage reads that message and closes
 * the dialog.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.activity.MenuActivity;
import com.jalsario.plumber.puzzle.activity.PackActivity;
import com.jalsario.plumber.puzzle.dialog.DialogMoreStars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PackGridTest {

    // cards in grid order: simple, normal, promo, extra, hard, relax
    private static final int SIMPLE = 0, NORMAL = 1, PROMO = 2, EXTRA = 3, HARD = 4, RELAX = 5;

    @Test
    public void cardsShowProgressAndLocksAndOpenTheirScreens() {
        // Six stars in all: pack 0 gets 1 and pack 1 gets 3 + 2 = 5.
        Play.won(0, 1, 1);
        Play.won(1, 1, 3);
        Play.won(1, 2, 2);
        PackActivity grid = Play.start(PackActivity.class, new Intent(App.getInstance(), PackActivity.class));

        // The promo card has no name, stars or lock, so its slots hold placeholders and the loop
        // skips it.
        String[] names = {"SIMPLE", "NORMAL", null, "EXTRA", "HARD", "RELAX"};
        String[] stars = {"5/180", "0/180", null, "0/180", "0/180", "1/60"};
        int[] locks = {View.INVISIBLE, View.VISIBLE, 0, View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int card : new int[]{SIMPLE, NORMAL, EXTRA, HARD, RELAX}) {
            View view = card(grid, card);
            assertEquals(names[card], text(view, R.id.pack_item_name));
            // The current and total views are joined, so "5" and "/180" read as "5/180".
            assertEquals(stars[card], text(view, R.id.pack_item_current_stars) + text(view, R.id.pack_item_total_stars));
            assertEquals(locks[card], view.findViewById(R.id.pack_lock).getVisibility());
        }
        // Progress is cut to a whole percent: 5 of 180 is 2.78% and shows "2%", while 1 of 60 is
        // 1.67% and shows "1%".
        assertEquals("2%", text(card(grid, SIMPLE), R.id.pack_item_progress_text));
        assertEquals("1%", text(card(grid, RELAX), R.id.pack_item_progress_text));

        // Hard needs 500 stars and 6 are held, so 494 are missing.
        assertEquals("Collect 494 more stars to open Hard.", lockedMessage(grid, HARD));
        // A tap on a locked card starts no screen.
        assertNull(shadowOf(grid).getNextStartedActivity());
        tap(grid, PROMO);
        // The promo card opens a market link.
        assertTrue(shadowOf(grid).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        tap(grid, SIMPLE);
        Intent map = shadowOf(grid).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), map.getComponent().getClassName());
        // Tapping the simple card opens the level map for pack 1.
        assertEquals(1, map.getIntExtra("play_level_pack", -1));

        grid.findViewById(R.id.activity_pack_back_button).performClick();
        Play.idle(100);
        // The grid's back button starts the menu explicitly.
        assertEquals(MenuActivity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedPackAsksForTheStarsItLacks() {
        PackActivity grid = Play.start(PackActivity.class, new Intent(App.getInstance(), PackActivity.class));
        // With no wins, each message asks for its whole threshold.
        assertEquals("Collect 150 more stars to open Normal.", lockedMessage(grid, NORMAL));
        assertEquals("Collect 250 more stars to open Extra.", lockedMessage(grid, EXTRA));
        assertEquals("Collect 500 more stars to open Hard.", lockedMessage(grid, HARD));

        // 149 stars: one short of Normal; 150 opens it
        for (int level = 1; level <= 49; level++) {
            // 49 levels × 3 stars = 147 stars on pack 1.
            Play.won(1, level, 3);
        }
        Play.won(0, 1, 1);
        // Two one-star wins on pack 0 bring the total to 149, which is 1 short of Normal and 101
        // short of Extra; a single missing star reads "star", not "stars".
        Play.won(0, 2, 1);
        grid = Play.start(PackActivity.class, new Intent(App.getInstance(), PackActivity.class));
        assertEquals("Collect 1 more star to open Normal.", lockedMessage(grid, NORMAL));
        assertEquals("Collect 101 more stars to open Extra.", lockedMessage(grid, EXTRA));
        // The 150th star opens Normal, and a fresh grid is started to show it.
        Play.won(0, 3, 1);
        grid = Play.start(PackActivity.class, new Intent(App.getInstance(), PackActivity.class));
        assertEquals(View.INVISIBLE, card(grid, NORMAL).findViewById(R.id.pack_lock).getVisibility());
        tap(grid, NORMAL);
        // The normal card opens the level map for pack 2.
        assertEquals(2, shadowOf(grid).getNextStartedActivity().getIntExtra("play_level_pack", -1));
        assertEquals("Collect 100 more stars to open Extra.", lockedMessage(grid, EXTRA));
    }

    private static View card(PackActivity grid, int position) {
        // Grid positions follow the card order in the constants above, with the promo card at
        // position 2.
        return Play.item(grid.findViewById(R.id.pack_recycler_view), position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(PackActivity grid, int position) {
        card(grid, position).findViewById(R.id.pack_item_background).performClick();
        // Idles 100 ms so the dialog or screen the tap triggers appears before the caller checks
        // for it.
        Play.idle(100);
    }

    /** Taps a locked card and closes the dialog it shows; returns the dialog's message. */
    private static String lockedMessage(PackActivity grid, int position) {
        tap(grid, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tapped card must be locked: any other card would show no such dialog.
        assertTrue(dialog instanceof DialogMoreStars && dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.dialog_more_stars_message)).getText().toString();
        dialog.findViewById(R.id.dialog_more_stars_close).performClick();
        Play.idle(100);
        // The close button must actually dismiss the dialog, so the next getLatestDialog sees a
        // new one.
        assertFalse(dialog.isShowing());
        return message;
    }
}
