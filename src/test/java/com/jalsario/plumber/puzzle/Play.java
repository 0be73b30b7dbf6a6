package com.jalsario.plumber.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.api.local.model.LocalGame;
import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Test helper: starts screens with their real intents and plays the board the way a player does,
 * by tapping cells.
 */
public final class Play {

    private Play() {
    }

    /** Runs the main looper's tasks, animations and delayed posts included, for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity with the intent, as the system would, and lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(100);
        return controller.get();
    }

    /** Starts the next activity the given one asked for. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the level map gives a game screen. */
    public static Intent levelIntent(Class<? extends Activity> screen, int pack, int level) {
        return new Intent(App.getInstance(), screen)
                .putExtra("play_level_number", String.valueOf(level))
                .putExtra("play_stage_number", level / 20 + 1)
                .putExtra("play_level_pack", pack);
    }

    public static GameLevel level(int pack, int level) {
        return DataManager.getInstance().getGameLevelsMap(pack).get(String.valueOf(level));
    }

    /** The cell view at column x, row y of the board on the screen. */
    public static ViewGroup cell(Activity game, int x, int y) {
        ViewGroup field = game.findViewById(R.id.game_field_container);
        return (ViewGroup) ((ViewGroup) field.getChildAt(y)).getChildAt(x);
    }

    /** One tap on a cell, then the turn animation runs out. */
    public static void tap(Activity game, int x, int y) {
        View cell = cell(game, x, y);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        cell.dispatchTouchEvent(down);
        down.recycle();
        idle(1000);
    }

    /** Taps every pipe of the board to the angle of the level's correct board; returns the taps. */
    public static int solve(Activity game, GameLevel level) {
        int taps = 0;
        for (GameCell correct : level.getCorrectList()) {
            GameCell current = (GameCell) cell(game, correct.getX(), correct.getY()).getTag();
            int type = current.getCellType();
            if (correct.getX() == 0 || type == 1 || type == 7) {
                continue;
            }
            int turns = ((correct.getAngle() - current.getAngle()) / 90 + 4) % 4;
            if (type == 4 || type == 12) {
                turns %= 2;
            }
            for (int i = 0; i < turns; i++) {
                tap(game, correct.getX(), correct.getY());
                taps++;
            }
        }
        return taps;
    }

    /** Stores the level with its stars, as winning it does. */
    public static void won(int pack, int level, int stars) {
        LocalGame game = new LocalGame();
        game.pack = pack;
        game.levelNumber = level;
        game.stars = stars;
        game.save();
    }

    /** The item view at a position of a list, scrolled to first: later rows are below the screen. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
