/*
 * Runs the normal puzzle with a NormalGame board; tutorial callbacks are empty.
 */
package com.jalsario.plumber.puzzle.games;

import android.util.DisplayMetrics;

import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.ui.NormalGame;

public class NormalGameActivity extends GameActivity {
    @Override
    protected BaseGame getGameView() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = root.getWidth();
        // Example: a 1080x1920 root with a 120 px level-number strip gives a 1080x1800 field; both
        // must be laid out first or they read 0.
        int height = root.getHeight() - mLevelNumber.getHeight();

        return new NormalGame(this, this, mLevelStates, mGameImages, width, height);
    }

    @Override
    public void onTutorialDone(String key) {}

    @Override
    public void onShowTutorial() {}
}
