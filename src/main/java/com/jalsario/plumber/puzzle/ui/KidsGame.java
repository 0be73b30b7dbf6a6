/*
 * Runs an 8-column by 4-row board whose win check replaces BaseGame's. On each checkForWin call it
 * either finishes the level, or else leaves the board in play. Finishing the level means taking
 * the water path from AnswerCheckUtils, playing the completion sound, ending the game and logging
 * two analytics events.
 */
package com.jalsario.plumber.puzzle.ui;

import android.content.Context;

import com.jalsario.plumber.puzzle.model.GameCell;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.jalsario.plumber.puzzle.utils.Analytics;
import com.jalsario.plumber.puzzle.utils.SoundUtils;
import com.jalsario.plumber.puzzle.utils.answer_checker.AnswerCheckResult;
import com.jalsario.plumber.puzzle.utils.answer_checker.AnswerCheckUtils;

import java.util.Map;

public class KidsGame extends BaseGame {

    private static final int GAME_COLUMNS_COUNT = 8;
    private static final int GAME_ROW_COUNT = 4;

    public KidsGame(Context context, GameListener listener, GameLevel levelStates, Map<String, Integer> images, int fieldWidth, int fieldHeight) {
        super(context, listener, levelStates, images, fieldWidth, fieldHeight, GAME_COLUMNS_COUNT, GAME_ROW_COUNT);
    }

    /**
     * Checks the whole board with a fresh AnswerCheckUtils on every call, not just cell. Any
     * non-OK result only clears mIsRotatingPipe so turning can continue.
     */
    @Override
    protected void checkForWin(GameCell cell) {

        AnswerCheckUtils utils = new AnswerCheckUtils(mGameCells);
        AnswerCheckResult result = utils.checkForWin();

        if (result == AnswerCheckResult.RESULT_OK) {
            // The solved path is stored in BaseGame's mWaterCells before performGameEnd runs, so
            // it is already in place for anything that end step reads.
            mWaterCells = utils.getPathCellList();

            // Notify about win
            SoundUtils.playSound(getContext(), SoundUtils.SOUND.LEVEL_COMPLETED);
            performGameEnd();

            Analytics.logEvent("Game", "Level Completed");
            // For level 5 this logs "Level Completed 5, pack " followed by the value of
            // mLevelsPack.
            Analytics.logEvent("Game", "Level Completed " + mLevelStates.getLevelNumber() + ", pack " + mLevelsPack);
        } else {
            //not full path
            mIsRotatingPipe = false;
        }
    }
}
