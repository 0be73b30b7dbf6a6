/*
 * Robolectric tests of the in-game tools on normal level 1 of pack 2. They cover a hint that
 * briefly draws the correct board and costs one hint, restart and the home button, the shop
 * opening when no hints are left, and restart being refused during a daily mission. The helpers
 * read a cell's drawn pipe rotation and its stored angle separately, so a test can tell a change
 * that is only drawn from a change to the board.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.activity.DailyMissionMenuActivity;
import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.api.local.DailyMissionManager;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.dialog.DialogPurchaseHints;
import com.jalsario.plumber.puzzle.games.NormalGameActivity;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.ui.BaseGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/**
 * Normal level 1: 6 moves; the straight pipes at (1..3, 2) start upright and lie flat on the correct board.
 */
@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {

    private static NormalGameActivity level1() {
        // Pack 2, level 1, the level the class comment describes.
        return Play.start(NormalGameActivity.class, Play.levelIntent(NormalGameActivity.class, 2, 1));
    }

    /**
     * This is the rotation of the pipe image tagged PIPE_TAG inside the cell view, which a hint
     * can change without touching the stored angle.
     */
    private static float pipeRotation(Activity game, int x, int y) {
        return Play.cell(game, x, y).findViewWithTag(BaseGame.PIPE_TAG).getRotation();
    }

    private static String text(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int angle(Activity game, int x, int y) {
        // The cell view's tag holds its GameCell, whose angle is the board state checked for a
        // win.
        return ((GameCell) Play.cell(game, x, y).getTag()).getAngle();
    }

    @Test
    public void hintShowsTheCorrectPathForAWhileAndCostsOneHint() {
        NormalGameActivity game = level1();
        // A fresh user starts with 3 hints; noHintsOpensTheShop spends exactly these 3 to reach 0.
        assertEquals("3", text(game, R.id.menu_hint_counter));
        game.findViewById(R.id.menu_hint_container).performClick();
        Play.idle(1000);
        // While the hint shows, the pipe at (2, 2) is drawn at 0, its correct-board position.
        assertEquals(0f, pipeRotation(game, 2, 2), 0.01);
        assertEquals(2, DataManager.getInstance().getLocalUser().hints);
        assertEquals("2", text(game, R.id.menu_hint_counter));
        // The hint button stays unclickable while a hint is showing.
        assertFalse(game.findViewById(R.id.menu_hint_container).isClickable());

        Play.idle(4000);
        // After about five seconds in all, the drawing is back at 270 and agrees with the stored
        // angle.
        assertEquals(270f, pipeRotation(game, 2, 2), 0.01);
        assertEquals(270, angle(game, 2, 2));
        assertTrue(game.findViewById(R.id.menu_hint_container).isClickable());
    }

    @Test
    public void restartResetsTheBoardAndHomeOpensTheMap() {
        NormalGameActivity game = level1();
        Play.tap(game, 1, 2);
        assertEquals("1/6", text(game, R.id.moves_left));
        // One tap turns (1, 2) from 90 to 180 and counts as one move.
        assertEquals(180, angle(game, 1, 2));

        game.findViewById(R.id.game_replay_image).performClick();
        Play.idle(1000);
        assertEquals("0/6", text(game, R.id.moves_left));
        // Restart puts the counter and the angle of (1, 2) back to their start values.
        assertEquals(90, angle(game, 1, 2));

        Play.idle(100);
        game.findViewById(R.id.game_back_image).performClick();
        Play.idle(100);
        // Home opens the level map for this pack, pack 2, and finishes the game screen.
        Intent map = shadowOf(game).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("play_level_pack", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void noHintsOpensTheShop() {
        DataManager.getInstance().consumeHints(3);
        NormalGameActivity game = level1();
        // With no hints left, the counter shows "+" instead of a number.
        assertEquals("+", text(game, R.id.menu_hint_counter));
        game.findViewById(R.id.menu_hint_container).performClick();
        Play.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPurchaseHints);
        // The shop opened instead of a hint: the pipe is still drawn at its start rotation 90 and
        // the hint count stays 0.
        assertEquals(90f, pipeRotation(game, 1, 2), 0.01);
        assertEquals(0, DataManager.getInstance().getLocalUser().hints);
    }

    @Test
    public void restartIsRefusedInADailyMission() {
        DailyMissionManager missions = DailyMissionManager.getInstance();
        // Saves pack 2 level 1 as the current mission.
        missions.saveCurrentMission(Play.level(2, 1), 2, 0);
        Class<?> type = DailyMissionManager.MissionListener.class;
        // A listener whose every callback does nothing and returns null.
        DailyMissionManager.MissionListener none = (DailyMissionManager.MissionListener)
                Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> null);
        // the first call dates the stored mission today (not signed in: nothing fetched), the second restores it
        missions.initCurrentMission(none);
        missions.initCurrentMission(none);
        // Opens the game through the daily mission entry for pack 2, so it plays the saved
        // mission.
        NormalGameActivity game = Play.start(NormalGameActivity.class,
                DailyMissionMenuActivity.getDailyMissionIntent(App.getInstance(), 2));

        Play.tap(game, 1, 2);
        game.findViewById(R.id.game_replay_image).performClick();
        Play.idle(1000);
        assertEquals("Restart not allowed in Daily mission", ShadowToast.getTextOfLatestToast());
        // The refused restart leaves the tapped pipe at 180.
        assertEquals(180, angle(game, 1, 2));
        // In a daily mission the counter shows the plain count, without the "/6" limit.
        assertEquals("1", text(game, R.id.moves_left));
    }
}
