/*
 * Builds a 7-column by 4-row board; the constructor forwards its arguments and these two counts to
 * BaseGame, and the class adds nothing else.
 */
package com.jalsario.plumber.puzzle.ui;

import android.content.Context;

import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.Map;

public class RelaxGame extends BaseGame {

    private static final int GAME_COLUMNS_COUNT = 7;
    private static final int GAME_ROW_COUNT = 4;

    public RelaxGame(Context context, GameListener listener, GameLevel levelStates, Map<String, Integer> images, int fieldWidth, int fieldHeight) {
        super(context, listener, levelStates, images, fieldWidth, fieldHeight, GAME_COLUMNS_COUNT, GAME_ROW_COUNT);
    }
}
