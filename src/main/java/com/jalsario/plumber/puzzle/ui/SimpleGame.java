/*
 * Builds a 9-column by 5-row board, the same size as NormalGame; the constructor forwards its
 * arguments and these counts to BaseGame and adds nothing else.
 */
package com.jalsario.plumber.puzzle.ui;

import android.content.Context;

import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.Map;

public class SimpleGame extends BaseGame {

    private static final int SIMPLE_GAME_COLUMNS_COUNT = 9;
    private static final int SIMPLE_GAME_ROW_COUNT = 5;

    public SimpleGame(Context context, GameListener listener, GameLevel levelStates, Map<String, Integer> images, int fieldWidth, int fieldHeight) {
        super(context, listener, levelStates, images, fieldWidth, fieldHeight, SIMPLE_GAME_COLUMNS_COUNT, SIMPLE_GAME_ROW_COUNT);
    }
}
