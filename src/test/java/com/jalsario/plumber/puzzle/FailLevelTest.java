/*
 * Robolectric tests of what happens when the moves run out on simple level 32 of pack 1. When the
 * board is one turn from solved, an offer to buy 20 moves for 15 gems appears. Buying lets play go
 * on to a win. Declining gives a failed end dialog with no stars and a retry that resets the
 * board. Too few gems opens the hint shop, and a board far from solved fails with no offer.
 * runOutOneTurnShort sets the shared game field that moves() and later taps read, so each test
 * starts a game before reading it.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.dialog.DialogBuyMoves;
import com.jalsario.plumber.puzzle.dialog.DialogEndLevel;
import com.jalsario.plumber.puzzle.dialog.DialogPurchaseHints;
import com.jalsario.plumber.puzzle.games.SimpleGameActivity;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple level 32: 7 moves, four path pipes one turn off each, and a straight pipe at (4, 3) off the path.
 */
@RunWith(RobolectricTestRunner.class)
public class FailLevelTest {

    private SimpleGameActivity game;

    /** Four turns of the pipe off the path, then three of the four path pipes: moves run out one turn short. */
    private Dialog runOutOneTurnShort() {
        game = Play.start(SimpleGameActivity.class, Play.levelIntent(SimpleGameActivity.class, 1, 32));
        // Four taps spend four of the level's seven moves on the pipe that lies off the path.
        for (int i = 0; i < 4; i++) {
            Play.tap(game, 4, 3);
        }
        GameLevel level = Play.level(1, 32);
        // Keeps every correct cell except (4, 4): the condition drops only the cell whose x and y
        // are both 4.
        List<GameCell> allBut44 = new ArrayList<>();
        for (GameCell cell : level.getCorrectList()) {
            if (cell.getX() != 4 || cell.getY() != 4) {
                allBut44.add(cell);
            }
        }
        GameLevel partial = new GameLevel();
        partial.setCorrectList(allBut44);
        // Solving the three other path pipes takes three moves, so 4 + 3 = 7 uses up the limit
        // while (4, 4) is still one turn off.
        assertEquals(3, Play.solve(game, partial));
        // Waits so the out-of-moves handling can post its dialog before the latest dialog is read.
        Play.idle(1500);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the "used/limit" counter of the game started last, for example "0/7"; game must
     * already be set.
     */
    private String moves() {
        return text(game.findViewById(R.id.moves_left));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    @Test
    public void nearlySolvedBuysTwentyMovesForFifteenGemsAndPlaysOn() {
        Dialog offer = runOutOneTurnShort();
        assertTrue(offer instanceof DialogBuyMoves);
        assertTrue(offer.isShowing());
        assertEquals("20", text(offer, R.id.dialog_count_label));
        assertEquals("15", text(offer, R.id.dialog_price_label));
        // The balance is read here so the checks after buying hold for any starting amount.
        int gems = DataManager.getInstance().getLocalUser().gems;

        offer.findViewById(R.id.dialog_buy_moves_container).performClick();
        Play.idle(100);
        assertFalse(offer.isShowing());
        assertEquals(gems - 15, DataManager.getInstance().getLocalUser().gems);
        assertEquals(String.valueOf(gems - 15), text(game.findViewById(R.id.game_gems_count)));
        // The counter restarts at 0 out of the 20 bought moves instead of going on from 7.
        assertEquals("0/20", moves());

        // the last pipe is turned with a bought move and the level is won
        Play.tap(game, 4, 4);
        Play.idle(3000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogEndLevel);
        // Pack stars above zero show that the win was saved.
        assertTrue(DataManager.getInstance().getPackStars(1) > 0);
    }

    @Test
    public void declinedOfferEndsWithoutStarsAndRetryRestarts() {
        GameLevel level = Play.level(1, 32);
        // The start angle of (1, 4) is read before play so the retry can be checked against it; it
        // stays 0 if no start cell sits there.
        int startAngle = 0;
        for (GameCell cell : level.getStartList()) {
            if (cell.getX() == 1 && cell.getY() == 4) {
                startAngle = cell.getAngle();
            }
        }
        Dialog offer = runOutOneTurnShort();
        offer.findViewById(R.id.dialog_buy_moves_close).performClick();
        Play.idle(1500);
        assertFalse(offer.isShowing());

        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof DialogEndLevel);
        assertEquals(game.getString(R.string.dialog_message_failed), text(end, R.id.dialog_end_level_message));
        // The failed dialog has no first star view at all, so the lookup returns null.
        assertNull(end.findViewById(R.id.dialog_end_level_star_1));
        assertEquals(0, DataManager.getInstance().getPackStars(1));

        // On the failed dialog the next icon acts as a retry of the same level.
        end.findViewById(R.id.dialog_end_level_next_icon).performClick();
        Play.idle(1000);
        assertFalse(end.isShowing());
        // After the retry the limit is again the level's own 7, not the 20 that were offered.
        assertEquals("0/7", moves());
        assertEquals(startAngle, ((GameCell) Play.cell(game, 1, 4).getTag()).getAngle());
        Play.tap(game, 1, 4);
        assertEquals("1/7", moves());
    }

    @Test
    public void tooFewGemsOpensTheShopAndKeepsTheOffer() {
        // Whatever the starting balance, this leaves exactly 14 gems, one short of the 15 the
        // offer costs.
        DataManager.getInstance().consumeGems(DataManager.getInstance().getLocalUser().gems - 14);
        Dialog offer = runOutOneTurnShort();
        offer.findViewById(R.id.dialog_buy_moves_container).performClick();
        Play.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPurchaseHints);
        // The offer stays open behind the shop, and the unchanged balance shows that nothing was
        // charged.
        assertTrue(offer.isShowing());
        assertEquals(14, DataManager.getInstance().getLocalUser().gems);
    }

    @Test
    public void farFromSolvedFailsWithoutAnOffer() {
        game = Play.start(SimpleGameActivity.class, Play.levelIntent(SimpleGameActivity.class, 1, 32));
        // two of six cells of the path are right at the start; the off-path pipe changes none
        for (int i = 0; i < 7; i++) {
            // All seven moves go to the off-path pipe, so the path stays as it started and too far
            // from solved for an offer.
            Play.tap(game, 4, 3);
        }
        Play.idle(1500);
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof DialogEndLevel);
        assertEquals(game.getString(R.string.dialog_message_failed), text(end, R.id.dialog_end_level_message));
    }
}
