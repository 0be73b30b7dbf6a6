/*
 * Inherits everything from HardGameActivity, so it runs a HardGame board.
 */
package com.jalsario.plumber.puzzle.games;

public class KingGameActivity extends HardGameActivity {
}
