package com.jalsario.plumber.puzzle.ui;

import android.content.Context;

import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.Map;

public class SimpleGame extends BaseGame {

    private static final int SIMPLE_GAME_COLUMNS_COUNT = 9;
    private static final int SIMPLE_GAME_ROW_COUNT = 5;

    public SimpleGame(Context context, GameListener listener, GameLevel levelsPack, Map<String, Integer> pipeTypes, int levelNumber, int packNumber) {
        super(context, listener, levelsPack, pipeTypes, levelNumber, packNumber, SIMPLE_GAME_COLUMNS_COUNT, SIMPLE_GAME_ROW_COUNT);
    }
}
