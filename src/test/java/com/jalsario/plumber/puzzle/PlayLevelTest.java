package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.dialog.DialogEndLevel;
import com.jalsario.plumber.puzzle.games.ExtraGameActivity;
import com.jalsario.plumber.puzzle.games.GameActivity;
import com.jalsario.plumber.puzzle.games.HardGameActivity;
import com.jalsario.plumber.puzzle.games.ImpossibleGameActivity;
import com.jalsario.plumber.puzzle.games.KidsGameActivity;
import com.jalsario.plumber.puzzle.games.KingGameActivity;
import com.jalsario.plumber.puzzle.games.NormalGameActivity;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;
import com.jalsario.plumber.puzzle.games.SimpleGameActivity;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.jalsario.plumber.puzzle.utils.GameImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

    /** Each pack's screen plays level 3 to a win, and Next from the end dialog opens level 4 on it. */
    @Test
    public void eachPackScreenPlaysALevelAndNextOpensTheFollowingOne() {
        Object[][] screens = {
                {RelaxGameActivity.class, 0, 7, 4},
                {SimpleGameActivity.class, 1, 9, 5},
                {NormalGameActivity.class, 2, 9, 5},
                {ExtraGameActivity.class, 3, 10, 5},
                {HardGameActivity.class, 4, 11, 6},
        };
        for (Object[] s : screens) {
            Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
            int pack = (int) s[1];
            Intent next = endDialogClick(playLevel3(screen, pack, (int) s[2], (int) s[3]), R.id.dialog_end_level_next_icon);
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertEquals("4", next.getStringExtra(GameActivity.PLAY_LEVEL_NUMBER));
            assertEquals(pack, next.getIntExtra(GameActivity.PLAY_LEVEL_PACK, -1));
        }
    }

    /**
     * Kids (8x4, a random image set) plays a relax level, King and Impossible a hard one on
     * the hard board; Home from King's end dialog opens the hard pack's map.
     */
    @Test
    public void variantScreensPlayALevel() {
        // Kids does not end while a pipe past the first one after a source is turned away
        Activity kids = Play.start(KidsGameActivity.class, Play.levelIntent(KidsGameActivity.class, 0, 3));
        GameLevel level = Play.level(0, 3);
        GameLevel allButOne = new GameLevel();
        allButOne.setCorrectList(new ArrayList<>(level.getCorrectList()));
        for (GameCell correct : level.getCorrectList()) {
            GameCell cell = (GameCell) Play.cell(kids, correct.getX(), correct.getY()).getTag();
            if (correct.getX() > 1 && cell.getCellType() != 7
                    && ((GameCell) Play.cell(kids, correct.getX() - 1, correct.getY()).getTag()).getCellType() != 1) {
                if (atAngle(cell, correct)) {
                    Play.tap(kids, correct.getX(), correct.getY());
                }
                allButOne.getCorrectList().remove(correct);
                break;
            }
        }
        Play.solve(kids, allButOne);
        Play.idle(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogEndLevel);

        playLevel3(KidsGameActivity.class, 0, 8, 4);
        Intent home = endDialogClick(playLevel3(KingGameActivity.class, 4, 11, 6), R.id.dialog_end_level_home_icon);
        assertEquals(LevelsActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4, home.getIntExtra(GameActivity.PLAY_LEVEL_PACK, -1));
        playLevel3(ImpossibleGameActivity.class, 4, 11, 6);

        // a stage with no set of its own takes the first one
        assertNotNull(GameImages.getImagesResources(6).get(GameImages.GAME_PIPE_SOURCE));
        // the set is drawn by the clock: every draw must hold the board's images
        for (int i = 0; i < 20; i++) {
            assertNotNull(GameImages.getRandomImagesResources().get(GameImages.GAME_PIPE_SOURCE));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stars DataManager.updateProgress gives and keeps, as the end of a level calls it. */
    @Test
    public void starsFollowEachPacksThresholdsAndOnlyGoUp() {
        DataManager data = DataManager.getInstance();
        // {pack, moves, turns, stars}: relax always one; 90 % or more one; two from 75 %, on hard from 80 %
        int[][] cases = {
                {0, 0, 999, 1},
                {2, 9, 10, 1}, {2, 8, 10, 2}, {2, 15, 20, 2}, {2, 14, 20, 3},
                {4, 18, 20, 1}, {4, 16, 20, 2}, {4, 15, 20, 3},
        };
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            assertEquals(Arrays.toString(c), c[3], data.updateProgress(i + 1, c[1], c[2], c[0], false));
            assertEquals(Arrays.toString(c), c[3], savedStars(c[0], i + 1));
        }

        // a worse replay shows its own stars but keeps the saved ones; a better one raises them
        assertEquals(1, data.updateProgress(3, 9, 10, 3, false));
        assertEquals(3, data.updateProgress(3, 2, 10, 3, false));
        assertEquals(1, data.updateProgress(3, 9, 10, 3, false));
        assertEquals(2, data.updateProgress(3, 8, 10, 3, false));
        assertEquals(3, savedStars(3, 3));
        // a failed level scores nothing and saves nothing
        assertEquals(0, data.updateProgress(4, -1, 10, 3, false));
        assertEquals(3, data.getPackStars(3));
    }

    /** Presses a button of the end dialog; returns the screen it starts, this one closing. */
    private static Intent endDialogClick(Activity game, int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Play.idle(100);
        assertTrue(game.isFinishing());
        return shadowOf(game).getNextStartedActivity();
    }

    /** Whether the cell is turned as the correct one is; a straight pipe looks the same after half a turn. */
    private static boolean atAngle(GameCell cell, GameCell correct) {
        int period = cell.getCellType() == 4 || cell.getCellType() == 12 ? 180 : 360;
        return (correct.getAngle() - cell.getAngle()) % period == 0;
    }

    private static int savedStars(int pack, int level) {
        return DataManager.getInstance().getGameLevelsMap(pack).get(String.valueOf(level)).getStars();
    }

    /**
     * Starts level 3 of the pack on the screen as the level map does, checks the board size, taps a
     * house and one pipe of the solution, solves the rest with taps and checks the counted moves,
     * the stars saved and the end dialog showing them.
     */
    private static Activity playLevel3(Class<? extends Activity> screen, int pack, int columns, int rows) {
        Activity game = Play.start(screen, Play.levelIntent(screen, pack, 3));
        String name = screen.getSimpleName();
        ViewGroup field = game.findViewById(R.id.game_field_container);
        assertEquals(name, rows, field.getChildCount());
        assertEquals(name, columns, ((ViewGroup) field.getChildAt(0)).getChildCount());

        GameLevel level = Play.level(pack, 3);
        // a house is fixed: a tap neither turns it nor counts
        for (GameCell house : level.getStartList()) {
            if (house.getCellType() == 7) {
                Play.tap(game, house.getX(), house.getY());
                assertEquals(name, 0, ((GameCell) Play.cell(game, house.getX(), house.getY()).getTag()).getAngle());
                break;
            }
        }
        for (GameCell correct : level.getCorrectList()) {
            ViewGroup view = Play.cell(game, correct.getX(), correct.getY());
            GameCell cell = (GameCell) view.getTag();
            if (correct.getX() > 0 && !atAngle(cell, correct)) {
                int angle = (cell.getAngle() + 90) % 360;
                Play.tap(game, correct.getX(), correct.getY());
                assertEquals(name, angle, cell.getAngle());
                assertEquals(name, angle, view.getChildAt(0).getRotation(), 0f);
                break;
            }
        }
        int moves = 1 + Play.solve(game, level);
        String counter = ((TextView) game.findViewById(R.id.moves_left)).getText().toString();
        assertEquals(name, pack == 0 ? "\u221e" : moves + "/" + level.getTurns(), counter);
        Play.idle(2000);

        // relax gives one star, the others' levels three for the shortest solution
        int stars = pack == 0 ? 1 : 3;
        assertEquals(name, stars, savedStars(pack, 3));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(name, end instanceof DialogEndLevel && end.isShowing());
        assertEquals("Level 3", ((TextView) end.findViewById(R.id.dialog_end_level_label)).getText().toString());
        // relax shows its single star with the three-star message
        assertEquals(game.getString(R.string.win_message_3),
                ((TextView) end.findViewById(R.id.dialog_end_level_message)).getText().toString());
        return game;
    }
}
