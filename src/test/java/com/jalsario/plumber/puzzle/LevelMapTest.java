/*
 * Robolectric tests of the level map. It shows each level's stars, and a tap opens a game only on
 * played levels and the first unplayed one. A recycled map cell shows the path pieces of the place
 * it is bound to. The helpers read a cell's level number and stars, list the playable levels, tap
 * a cell with real touch events, and bind one holder to several positions.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.plumber.puzzle.activity.LevelsActivity;
import com.jalsario.plumber.puzzle.activity.PackActivity;
import com.jalsario.plumber.puzzle.games.SimpleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {

    @Test
    public void mapShowsStarsAndOpensPlayedAndNextLevels() {
        // Records pack 1 level 1 won with three stars and level 2 with one, as the map then shows.
        Play.won(1, 1, 3);
        Play.won(1, 2, 1);
        LevelsActivity map = map(1);
        RecyclerView list = map.findViewById(R.id.map_container);
        // Pack 1 has 60 levels.
        assertEquals(60, list.getAdapter().getItemCount());
        assertEquals("1 ***", shown(list, 0));
        assertEquals("2 *", shown(list, 1));
        assertEquals("3 ", shown(list, 2));
        assertEquals("4 ", shown(list, 3));

        tap(list, 3);
        // Level 4 comes after the first unplayed level, so tapping it starts nothing.
        assertNull(shadowOf(map).getNextStartedActivity());
        tap(list, 2);
        // Level 3, the first unplayed one, opens the simple game with the level number as a
        // string, the pack and stage number 1.
        Intent game = shadowOf(map).getNextStartedActivity();
        assertEquals(SimpleGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("3", game.getStringExtra("play_level_number"));
        assertEquals(1, game.getIntExtra("play_level_pack", -1));
        assertEquals(1, game.getIntExtra("play_stage_number", -1));
        tap(list, 1);
        // Level 2 has been played, so it opens again.
        assertEquals("2", shadowOf(map).getNextStartedActivity().getStringExtra("play_level_number"));

        map.onBackPressed();
        // Back from the map returns to the pack list.
        assertEquals(PackActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recycledCellTakesThePipesOfItsNewPlace() {
        RecyclerView list = map(1).findViewById(R.id.map_container);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder, created with the view type of position 59, is bound to each position in
        // turn, so each bind must hide the pieces left from the one before.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(59));
        // pieces shown: left/right pipe L R, corners LT LB RT RB; the last cell ends the path
        assertEquals("RT", pieces(adapter, holder, 59));
        assertEquals("L R", pieces(adapter, holder, 27));
        assertEquals("R", pieces(adapter, holder, 0));
        assertEquals("R LT", pieces(adapter, holder, 12));
        assertEquals("R LB", pieces(adapter, holder, 6));
    }

    @Test
    public void playedLevelsAndTheFirstUnplayedArePlayable() {
        RecyclerView fresh = map(3).findViewById(R.id.map_container);
        // In an untouched pack only level 1 can be played.
        assertEquals("1", playable(fresh, 6));

        Play.won(2, 1, 3);
        Play.won(2, 3, 2);
        RecyclerView gap = map(2).findViewById(R.id.map_container);
        // Levels 1 and 3 are won and 2 was skipped: the played levels plus the first unplayed one
        // (2) take a tap, and level 4 does not.
        assertEquals("1 2 3", playable(gap, 6));

        // Winning levels 1 to 59 leaves level 60, at position 59, as the first unplayed level.
        for (int level = 1; level < 60; level++) {
            Play.won(4, level, 1);
        }
        RecyclerView last = map(4).findViewById(R.id.map_container);
        assertTrue(Play.item(last, 59).findViewById(R.id.item_background).isClickable());
    }

    private static LevelsActivity map(int pack) {
        return Play.start(LevelsActivity.class,
                new Intent(App.getInstance(), LevelsActivity.class).putExtra("play_level_pack", pack));
    }

    /** The level number and a star for each star shown. */
    private static String shown(RecyclerView list, int position) {
        View cell = Play.item(list, position);
        // The level number, then a space, then one "*" per visible star, so "3 " means no stars.
        StringBuilder shown = new StringBuilder(((TextView) cell.findViewById(R.id.item_level_number)).getText() + " ");
        for (int star : new int[]{R.id.item_star_1, R.id.item_star_2, R.id.item_star_3}) {
            shown.append(cell.findViewById(star).getVisibility() == View.VISIBLE ? "*" : "");
        }
        return shown.toString();
    }

    /** The numbers of the levels among the first ones that take a tap. */
    private static String playable(RecyclerView list, int count) {
        StringBuilder levels = new StringBuilder();
        // Position p holds level p + 1, and only the first count positions are checked.
        for (int position = 0; position < count; position++) {
            if (Play.item(list, position).findViewById(R.id.item_background).isClickable()) {
                levels.append(levels.length() > 0 ? " " : "").append(position + 1);
            }
        }
        return levels.toString();
    }

    /** A finger's tap: unlike performClick it honours the cell's clickable state. */
    private static void tap(RecyclerView list, int position) {
        View button = Play.item(list, position).findViewById(R.id.item_background);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up come at the same moment at (1, 1) inside the view, with no modifier
            // keys.
            MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
            button.dispatchTouchEvent(event);
            // The event goes back to the pool once it has been dispatched.
            event.recycle();
        }
        // Lets the click that the touch posted run before the test checks for a started activity.
        Play.idle(200);
    }

    /** Binds the holder at the position as the RecyclerView does and names the path pieces shown. */
    @SuppressWarnings("unchecked")
    private static String pieces(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
        adapter.bindViewHolder(holder, position);
        // Piece views are checked in the same order as their names below.
        int[] ids = {R.id.item_left_pipe, R.id.item_right_pipe, R.id.item_left_corner_top,
                R.id.item_left_corner_bottom, R.id.item_right_corner_top, R.id.item_right_corner_bottom};
        String[] names = {"L", "R", "LT", "LB", "RT", "RB"};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (holder.itemView.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown.append(shown.length() > 0 ? " " : "").append(names[i]);
            }
        }
        return shown.toString();
    }
}
