/*
 * Runs the hard puzzle: the field gets root's width and its height minus the level-number strip,
 * and both tutorial callbacks do nothing.
 */
package com.jalsario.plumber.puzzle.games;

import android.util.DisplayMetrics;

import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.ui.HardGame;

public class HardGameActivity extends GameActivity {
    @Override
    protected BaseGame getGameView() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = root.getWidth();
        int height = root.getHeight() - mLevelNumber.getHeight();

        return new HardGame(this, this, mLevelStates, mGameImages, width, height);
    }

    /**
     * Both callbacks are empty, so a tutorial request or completion has no effect here.
     */
    @Override
    public void onTutorialDone(String key) {}

    @Override
    public void onShowTutorial() {}
}
