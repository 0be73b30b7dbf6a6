/*
 * Robolectric tests, using native graphics so the overlay really draws, that open levels in the
 * relax and simple game screens and check whether a TutorialView overlay and its hand pointer sit
 * in the play container. Each test builds a level intent through Play, starts the screen and finds
 * the overlay by its tag. The first test also solves pack 0 level 1 and then reopens that level,
 * where it expects no overlay, so the finished tutorial has to outlast the activity that showed
 * it.
 */
package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.jalsario.plumber.puzzle.games.GameActivity;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;
import com.jalsario.plumber.puzzle.games.SimpleGameActivity;
import com.jalsario.plumber.puzzle.ui.TutorialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialTest {

    private static Activity open(Class<? extends GameActivity> screen, int pack, int level) {
        return Play.start(screen, Play.levelIntent(screen, pack, level));
    }

    /**
     * Gives null when play_container holds no view tagged tutorial_view_tag, which the tests treat
     * as no tutorial shown.
     */
    private static View overlay(Activity game) {
        return game.findViewById(R.id.play_container).findViewWithTag("tutorial_view_tag");
    }

    @Test
    public void relaxLevelOneShowsThePointerUntilDone() {
        Activity game = open(RelaxGameActivity.class, 0, 1);
        assertTrue(overlay(game) instanceof TutorialView);
        assertNotNull(game.findViewById(R.id.play_container).findViewWithTag("tutorial_hand"));
        // redrawn at the same size, the dim layer outside the holes stays as light as at first
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Draws twice into one 100×100 bitmap, cleared to transparent in between, and compares the
        // corner pixel, so a second draw must not darken the dim layer beyond the first.
        overlay(game).draw(new Canvas(frame));
        int first = frame.getPixel(0, 0);
        frame.eraseColor(Color.TRANSPARENT);
        overlay(game).draw(new Canvas(frame));
        assertEquals(first, frame.getPixel(0, 0));

        // Solving removes both the overlay and the hand from the screen that is still running.
        Play.solve(game, Play.level(0, 1));
        assertNull(overlay(game));
        assertNull(game.findViewById(R.id.play_container).findViewWithTag("tutorial_hand"));

        // A new activity for the level just solved starts without the tutorial.
        assertNull(overlay(open(RelaxGameActivity.class, 0, 1)));
    }

    @Test
    public void otherTutorialLevelsShowThePointerAndPlainLevelsNone() {
        assertTrue(overlay(open(RelaxGameActivity.class, 0, 5)) instanceof TutorialView);
        assertTrue(overlay(open(SimpleGameActivity.class, 1, 1)) instanceof TutorialView);
        assertTrue(overlay(open(SimpleGameActivity.class, 1, 2)) instanceof TutorialView);
        assertNull(overlay(open(RelaxGameActivity.class, 0, 2)));
        assertNull(overlay(open(SimpleGameActivity.class, 1, 3)));
    }
}
