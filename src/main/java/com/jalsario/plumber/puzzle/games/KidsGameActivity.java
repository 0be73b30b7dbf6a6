/*
 * Runs the kids puzzle, sized from root minus the level-number strip like the other modes, and
 * overrides getGameImages to use a random image set; tutorial callbacks are empty.
 */
package com.jalsario.plumber.puzzle.games;

import android.util.DisplayMetrics;

import com.jalsario.plumber.puzzle.ui.BaseGame;
import com.jalsario.plumber.puzzle.ui.KidsGame;
import com.jalsario.plumber.puzzle.utils.GameImages;

import java.util.Map;

public class KidsGameActivity extends GameActivity {
    @Override
    protected BaseGame getGameView() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = root.getWidth();
        int height = root.getHeight() - mLevelNumber.getHeight();

        return new KidsGame(this, this, mLevelStates, mGameImages, width, height);
    }

    @Override
    protected Map<String, Integer> getGameImages() {
        // Each call asks GameImages for a random set of image resources.
        return GameImages.getRandomImagesResources();
    }

    @Override
    public void onTutorialDone(String key) {}

    @Override
    public void onShowTutorial() {}
}
