/*
 * Checks every level file against the board each pack's screen builds. Each level must not be won
 * at its start and must be won once its pipes take the correct list's angles. A board whose
 * straight pipes are already anchored must also build. The wins helper copies the level with the
 * given start cells into a new GameLevel and builds it reflectively with a proxy listener that
 * records callback names. Only buildField runs, with no moves made, so onGameEnd is what tells
 * whether the board counts as won.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.ui.ExtraGame;
import com.jalsario.plumber.puzzle.ui.HardGame;
import com.jalsario.plumber.puzzle.ui.NormalGame;
import com.jalsario.plumber.puzzle.ui.RelaxGame;
import com.jalsario.plumber.puzzle.ui.SimpleGame;
import com.jalsario.plumber.puzzle.utils.GameImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LevelFilesTest {

    // the board each pack's screen builds, by pack number
    private static final Class<?>[] BOARDS = {
            RelaxGame.class, SimpleGame.class, NormalGame.class, ExtraGame.class, HardGame.class};

    /** In BaseGame's own check every level is won on its correct board and not on its start board. */
    @Test
    public void everyLevelIsWonOnItsCorrectBoardOnly() throws Exception {
        int levels = 0;
        for (int pack = 0; pack < BOARDS.length; pack++) {
            for (GameLevel level : DataManager.getInstance().getLevels().get(pack)) {
                String name = "pack " + pack + " level " + level.getLevelNumber();
                // The start board is built unchanged and must not end the game.
                assertFalse(name + " is won at its start", wins(pack, level, level.getStartList()));
                assertTrue(name + " is not won on its correct board", wins(pack, level, correctBoard(level, name)));
                levels++;
            }
        }
        // The five packs hold 300 levels between them.
        assertEquals(300, levels);
    }

    /** A board saved with its straight pipes anchored already, as a daily mission's is, still builds. */
    @Test
    public void boardWithItsStraightPipesAnchoredBuilds() throws Exception {
        // The first level of pack 2.
        GameLevel level = DataManager.getInstance().getLevels().get(2).get(0);
        List<GameCell> anchored = new ArrayList<>();
        for (GameCell c : level.getStartList()) {
            GameCell cell = copy(c);
            if (cell.getCellType() == 4) {
                cell.setCellType(12);
            }
            anchored.add(cell);
        }
        // Building must not throw, and this unsolved board must not count as won.
        assertFalse(wins(2, level, anchored));
    }

    /** The start board with its pipes turned to the correct board's angles. */
    private static List<GameCell> correctBoard(GameLevel level, String name) {
        // Cells are keyed by "x,y", so the correct list can find the copy at the same spot.
        Map<String, GameCell> board = new HashMap<>();
        for (GameCell c : level.getStartList()) {
            board.put(c.getX() + "," + c.getY(), copy(c));
        }
        for (GameCell c : level.getCorrectList()) {
            GameCell cell = board.get(c.getX() + "," + c.getY());
            // Fails when the correct list names a cell that the start board does not have.
            assertNotNull(name + ": correct cell off the start board", cell);
            // Only the angle may differ; the cell type must already match.
            assertEquals(name + ": correct cell of another type", cell.getCellType(), c.getCellType());
            cell.setAngle(c.getAngle());
        }
        return new ArrayList<>(board.values());
    }

    /**
     * Works on a copy, so changing an angle never alters the loaded level, which later checks use
     * again.
     */
    private static GameCell copy(GameCell c) {
        GameCell cell = new GameCell();
        cell.setX(c.getX());
        cell.setY(c.getY());
        cell.setCellType(c.getCellType());
        cell.setAngle(c.getAngle());
        return cell;
    }

    /** Builds the pack's board from the cells as the game screen does and tells whether the game ended won. */
    private static boolean wins(int pack, GameLevel level, List<GameCell> cells) throws Exception {
        // A new level with the given cells as its start board, keeping the number, turns and
        // correct list.
        GameLevel board = new GameLevel();
        board.setLevelNumber(level.getLevelNumber());
        board.setTurns(level.getTurns());
        board.setStartList(cells);
        board.setCorrectList(level.getCorrectList());
        List<String> calls = new ArrayList<>();
        // Each listener call records its method name and returns null.
        Object listener = Proxy.newProxyInstance(BaseGame.GameListener.class.getClassLoader(),
                new Class<?>[]{BaseGame.GameListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // Calls the board's first public constructor with the context, the listener, the level,
        // the image resources for pack + 1 and the sizes 1100 and 600.
        BaseGame game = (BaseGame) BOARDS[pack].getConstructors()[0].newInstance(RuntimeEnvironment.getApplication(),
                listener, board, GameImages.getImagesResources(pack + 1), 1100, 600);
        game.setPack(pack);
        // Building the board alone fires onGameEnd when the board is already won.
        game.buildField();
        // With no moves made, neither a failure nor a buy-moves offer may be reported.
        assertFalse(calls.contains("onGameFailed") || calls.contains("onCanBuyMoves"));
        return calls.contains("onGameEnd");
    }
}
