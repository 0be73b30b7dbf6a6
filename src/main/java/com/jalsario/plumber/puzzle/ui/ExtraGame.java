/*
 * Sets up a 10-column by 5-row board by passing those counts, with all its own arguments, to
 * BaseGame, and adds no behaviour of its own. It also exposes public constants giving percentage
 * ranges and a level for holes and fixed pipes, plus tag strings for tutorial cells and for hole,
 * patch and fastening elements.
 */
package com.jalsario.plumber.puzzle.ui;

import android.content.Context;

import com.jalsario.plumber.puzzle.model.GameLevel;

import java.util.Map;

public class ExtraGame extends BaseGame {

    private static final int GAME_COLUMNS_COUNT = 10;
    private static final int GAME_ROW_COUNT = 5;
    public static final int MIN_HOLES_PERCENT = 6;
    public static final int MAX_HOLES_PERCENT = 20;
    private static final String TUTORIAL_WRENCH_CELL_TAG = "tutorial_wrench_cell_tag";
    public static final String TUTORIAL_PATCH_CELL_TAG = "tutorial_patch_cell_tag";


    public static final String HOLE_ELEMENT = "hole_element";
    public static final String PATCH_ELEMENT = "patch_element";

    public static final String FASTENING_ELEMENT = "fastening_element";
    public static final String FASTENING_SHADOW_ELEMENT = "fastening_shadow_element";
    public static final int MIN_FIXED_PIPES_PERCENT = 3;
    public static final int MAX_FIXED_PIPES_PERCENT = 7;
    public static final int MIN_FIXED_PIPES_LEVEL = 2;

    public ExtraGame(Context context, GameListener listener, GameLevel levelStates, Map<String, Integer> images, int fieldWidth, int fieldHeight) {
        super(context, listener, levelStates, images, fieldWidth, fieldHeight, GAME_COLUMNS_COUNT, GAME_ROW_COUNT);
    }
}
