package com.jalsario.plumber.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.jalsario.plumber.puzzle.api.local.DataManager;
import com.jalsario.plumber.puzzle.games.RelaxGameActivity;
import com.jalsario.plumber.puzzle.model.GameLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

    @Test
    public void relaxLevelIsWonByTaps() {
        RelaxGameActivity game = Play.start(RelaxGameActivity.class, Play.levelIntent(RelaxGameActivity.class, 0, 2));
        GameLevel level = Play.level(0, 2);
        Play.solve(game, level);
        Play.idle(3000);
        Dialog end = ShadowDialog.getLatestDialog();
        assertNotNull(end);
        assertEquals(1, DataManager.getInstance().getPackStars(0));
    }
}
