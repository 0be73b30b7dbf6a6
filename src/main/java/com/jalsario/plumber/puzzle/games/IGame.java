/*
 * Operations a board exposes: correct-path display, pack choice, field building and cell lookup.
 */
package com.jalsario.plumber.puzzle.games;

import com.jalsario.plumber.puzzle.model.GameCell;

public interface IGame {
  void showCorrectPath();

  void hideCorrectPath();

  void setPack(int pack);

  void buildField();

  GameCell getGameCellByCoords(int x, int y);
}
